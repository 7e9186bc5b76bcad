/*
 * Removes markup from an HTML string with three regex passes and returns the trimmed plain text,
 * or an empty string for null input.
 */
package com.fennoro.olftb.utils;

import java.util.regex.Pattern;

/**
 * 文本处理
 */
public class GlobalInfo {

    /**
     * The lazy [\s\S]*? stops at the nearest closing tag, so two separate script blocks are
     * removed one by one along with nothing between them.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern HTML = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);

    /**
     * 去掉 HTML 标签（连同 script、style 的内容）和首尾空白，例如 "<p>你好</p>" 得到 "你好"
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // Script and style blocks go first, because the generic tag pass would remove only their
        // tags and leave their code in the text.
        htmlStr = SCRIPT.matcher(htmlStr).replaceAll("");
        htmlStr = STYLE.matcher(htmlStr).replaceAll("");
        htmlStr = HTML.matcher(htmlStr).replaceAll("");
        return htmlStr.replace("&nbsp;", " ").trim();
    }
}
