// Part of the backend stand-in: moments, articles, home feeds, search and notices.
// Posts belong to forum users (Accounts.User.fourmUserId is the "userId" the app compares against); likes, collections,
// comments and reposts are kept on the post. Other modules add posts through addPost(...) and may put them in a group.
package backend;

import static backend.Backend.map;
import static backend.Backend.number;
import static backend.Backend.page;
import static backend.Backend.time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public final class Posts implements Backend.Module {

    /** A circle (community) that posts can belong to; its owner may pin and shield them. */
    public static final class Group {
        public String id;
        public String name;
        public String head = "";
        public Accounts.User owner;
        public int members = 1;
    }

    /** A board of the forum (the bulletin board, a hot-topic category...): posts are listed under it by Post.board. */
    public static final class Board {
        public String id;
        public String name;
        public boolean hotTopic;
    }

    public static final class Post {
        public String id;
        /** The board it is listed under ("bulletin" for the bulletin board), or "". */
        public String board = "";
        public Accounts.User author;
        public String content = "";
        public String title = "";
        /** The kind as the app's lists read it: 0 a moment, 7 a hot-topic card, 15 a vote, 16 an activity, 23 goods... */
        public int postType;
        public int isColumn;
        public String houseId = "";
        public String address = "";
        public String detailAddress = "";
        public String latitude = "";
        public String longitude = "";
        public String videoPic = "";
        public String videoSrc = "";
        public String shareId = "";
        public String shareName = "";
        public String shareTitle = "";
        public String shareImg = "";
        public String salary = "";
        /** Goods posts (postType 23) carry their price; activities (16) the time they end. */
        public String price = "";
        public long expireDate;
        public Group group;
        public Post repostOf;
        public boolean top;
        public boolean shield;
        public final List<String> pics = new ArrayList<>();
        public final long createTime = System.currentTimeMillis();
        public final Set<Accounts.User> praises = new LinkedHashSet<>();
        public final Set<Accounts.User> collectors = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Post> reposts = new ArrayList<>();
        public final List<String> reports = new ArrayList<>();
        /** Users named with "@" in the text. */
        public final List<Accounts.User> mentions = new ArrayList<>();
    }

    public static final class Comment {
        public String id;
        public Post post;
        public Accounts.User user;
        /** The one answered: the post's author for a plain comment. */
        public Accounts.User to;
        public String content;
        public final long createTime = System.currentTimeMillis();
    }

    private Backend backend;
    private int nextId = 1;
    /** Newest first. */
    public final List<Post> posts = new ArrayList<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Board> boards = new LinkedHashMap<>();
    /** The circles each user opened, by user id, the latest last. */
    public final Map<String, List<String>> visits = new LinkedHashMap<>();
    /** Sections the users follow: "forum user id>section id". */
    public final Set<String> followedSections = new LinkedHashSet<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("forumjson/savePostNew", this::savePost);
        backend.route("forumjson/shareToCirclegroup", this::savePost);
        backend.route("forumjson/rePostNew", this::rePost);
        backend.route("forumjson/getNewPostDetail", this::detail);
        backend.route("app/getPostDetailShare", this::shareCard);
        backend.route("forumjson/praisePost", call -> toggle(call, p -> p.praises));
        backend.route("forumjson/collectPost", call -> toggle(call, p -> p.collectors));
        backend.route("forumjson/replyComment", this::reply);
        backend.route("post/delComment", this::deleteComment);
        backend.route("forumjson/deletePost", this::deletePost);
        backend.route("forumjson/setTopicPostIsTop", this::setTop);
        backend.route("updateForumPostShield", this::shield);
        backend.route("forumjson/TipOffAndComplaintForumPost", this::report);
        backend.route("forumjson/getHotCommunityDiscuss", this::hotFeed);
        backend.route("forumjson/getNearbyPost", this::nearbyFeed);
        backend.route("forumjson/showIndexAttentions", this::followFeed);
        backend.route("forumjson/getChannelPostNew", this::userFeed);
        backend.route("forumjson/getCommunityProductList", call -> kindFeed(call, "circleGroup", p -> p.postType == 23));
        backend.route("forumjson/getActivityList", call -> kindFeed(call, "activitys", p -> p.postType == 16));
        backend.route("forumjson/getLongArticleAndCase", call -> kindFeed(call, "circleGroup", p -> p.isColumn == 1));
        backend.route("forumjson/homeDynamicSearch", this::search);
        backend.route("forumjson/getMentionToMeTwo", this::toMe);
        backend.route("forumjson/getForumUserByTrueName", this::userByName);
        backend.route("forumjson/getBulletinBoardForumpost", call -> boardPosts(call, "bulletin"));
        backend.route("forumjson/getAdvertPostById", call -> boardPosts(call, call.get("advertId")));
        backend.route("forumjson/getHotTopicCategory", this::hotTopics);
        backend.route("forumjson/changeConcernSection", this::followSection);
        backend.route("forumjson/recommendShopsApp", this::shops);
        backend.route("forumjson/getCommunityNotices", this::circleNotices);
        backend.route("forumjson/getRecommendCommunity", call -> circles(call, "recommend"));
        backend.route("forumjson/getNearbyCommunity", call -> circles(call, "nearby"));
        backend.route("forumjson/getCommunityByIndustryId", call -> circles(call, "industry"));
        backend.route("forumjson/getCommunityByHistory", call -> circles(call, "history"));
        backend.route("forumjson/getServiceNotices", this::serviceNotices);
        backend.route("forumjson/getAllIndustryByExist", this::industries);
        backend.route("forumjson/judegIsCreateCommunity", this::ownCircle);
    }

    /** Adds a moment by the user, newest first, as the publish screen leaves it. */
    public synchronized Post addPost(Accounts.User author, String content) {
        Post p = new Post();
        p.id = "p" + nextId++;
        p.author = author;
        p.content = content;
        posts.add(0, p);
        return p;
    }

    /** A board of posts; hot-topic categories are boards listed by the hot topic screen. */
    public synchronized Board board(String id, String name, boolean hotTopic) {
        Board b = new Board();
        b.id = id;
        b.name = name;
        b.hotTopic = hotTopic;
        boards.put(id, b);
        return b;
    }

    /** Makes a group owned by the user (posts are put in it through Post.group). */
    public synchronized Group group(String id, String name, Accounts.User owner) {
        Group g = new Group();
        g.id = id;
        g.name = name;
        g.owner = owner;
        groups.put(id, g);
        return g;
    }

    /** The group of the id: one made here (work groups), else a circle of the Circles module, or null. */
    public synchronized Group groupOf(String id) {
        Circles.Circle c = backend.circles.circles.get(id);
        if (c == null) {
            return groups.get(id);
        }
        Group g = groups.computeIfAbsent(id, k -> new Group());
        g.id = id;
        g.name = c.title;
        g.head = c.head;
        g.owner = c.owner;
        g.members = c.members.size();
        return g;
    }

    public synchronized Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    // ---- publishing

    private synchronized Object savePost(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        String text = call.get("write").isEmpty() ? call.get("content") : call.get("write");
        boolean hasFiles = !call.files.isEmpty();
        if (text.trim().isEmpty() && !hasFiles && call.get("shareId").isEmpty()) {
            return Backend.fail("内容不能为空");
        }
        List<String> groupIds = new ArrayList<>();
        for (String id : (call.get("circlegroupIds") + "," + call.get("groupId")).split(",")) {
            if (!id.trim().isEmpty()) {
                groupIds.add(id.trim());
            }
        }
        if (groupIds.isEmpty()) {
            groupIds.add(null);
        }
        for (String groupId : groupIds) {
            Post p = addPost(u, text);
            p.group = groupId == null ? null : groupOf(groupId);
            p.postType = call.getInt("postType", 0);
            p.address = call.get("address");
            p.detailAddress = call.get("detailAddress");
            p.latitude = call.get("latitude");
            p.longitude = call.get("longitude");
            p.shareId = call.get("shareId");
            p.shareName = call.get("shareName");
            p.shareTitle = call.get("shareTitle");
            p.shareImg = call.get("shareImg");
            p.salary = call.get("salary");
            List<byte[]> pics = call.files.get("pics");
            for (int i = 0; pics != null && i < pics.size(); i++) {
                p.pics.add("upload/" + p.id + "_" + i + ".jpg");
            }
            if (call.files.containsKey("video")) {
                p.videoSrc = "upload/" + p.id + ".mp4";
                p.videoPic = "upload/" + p.id + ".jpg";
            }
            mention(p, call.get("mentionNames"));
        }
        return Backend.ok(success(1));
    }

    private void mention(Post p, String names) {
        for (String name : names.split(",")) {
            Accounts.User u = backend.accounts.lookup(name);
            if (u != null) {
                p.mentions.add(u);
            }
        }
    }

    private synchronized Object rePost(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Post parent = post(call.get("parentId"));
        if (parent == null) {
            return Backend.fail("帖子不存在");
        }
        Post root = parent.repostOf != null ? parent.repostOf : parent;
        Post p = addPost(u, call.get("write"));
        p.repostOf = root;
        p.isColumn = root.isColumn;
        mention(p, call.get("mentionNames"));
        root.reposts.add(p);
        if (call.getInt("isComment", 0) == 1) {
            addComment(root, u, root.author, call.get("write"));
        }
        return Backend.ok(success(1));
    }

    // ---- one post

    /** A post, or a red packet sent in a chat (looked up by the packet's id): who sent it, whether it is all taken. */
    @SuppressWarnings("unchecked")
    private synchronized Object detail(Backend.Call call) {
        Post p = post(call.get("postId"));
        Social.RedPacket packet = backend.social.redPackets.get(call.get("postId"));
        if (p == null && packet == null) {
            return Backend.fail("帖子不存在");
        }
        Accounts.User viewer = call.user();
        Map<String, Object> data = p == null ? new LinkedHashMap<String, Object>() : detailData(p, viewer);
        if (packet != null) {
            Map<String, Object> post = p == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) data.get("post");
            if (p == null) {
                post.put("id", packet.id);
                post.put("userId", packet.sender.fourmUserId);
                post.put("name", packet.sender.name);
                post.put("head", packet.sender.head);
                post.put("content", packet.title);
                post.put("createTime", packet.createTime);
                data.put("post", post);
            }
            post.put("isGrab", packet.claims.size() >= packet.number ? "1" : "0");
            post.put("isRod", viewer != null && packet.claims.containsKey(viewer.id) ? "1" : "0");
        }
        return Backend.ok(data);
    }

    /** What a shared post shows: its title (or text), text, first picture and page. */
    private synchronized Object shareCard(Backend.Call call) {
        Post p = post(call.get("postId"));
        if (p == null) {
            return Backend.fail("帖子不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", p.title.isEmpty() ? p.content : p.title);
        data.put("content", p.content);
        data.put("icon", p.pics.isEmpty() ? p.videoPic : p.pics.get(0));
        data.put("url", "webres/lantinH5/index.htm#/lantin/news?postId=" + p.id);
        return Backend.ok(data);
    }

    /** The post with its group, comments, likes and reposts, as the detail screens read them (PostDetail.Data). */
    synchronized Map<String, Object> detailData(Post p, Accounts.User viewer) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("post", postJson(p, viewer));
        if (p.group != null) {
            p.group = groupOf(p.group.id);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("groupId", p.group.id);
            g.put("groupName", p.group.name);
            g.put("groupHead", p.group.head);
            g.put("person", String.valueOf(p.group.members));
            data.put("group", g);
        }
        data.put("isCreate", p.group != null && p.group.owner == viewer ? 1 : 0);
        List<Object> comments = new ArrayList<>();
        for (Comment c : p.comments) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("userId", c.user.fourmUserId);
            m.put("name", c.user.name);
            m.put("head", c.user.head);
            m.put("content", c.content);
            m.put("commentedUserId", c.to == null ? "" : c.to.fourmUserId);
            m.put("commentedName", c.to == null ? "" : c.to.name);
            m.put("createTimeStr", time(c.createTime));
            m.put("createTime", c.createTime);
            comments.add(m);
        }
        data.put("comments", comments);
        data.put("userList", userList(p.praises));
        List<Accounts.User> reposters = new ArrayList<>();
        for (Post r : p.reposts) {
            reposters.add(r.author);
        }
        data.put("userRepostList", userList(reposters));
        return data;
    }

    private static List<Object> userList(Collection<Accounts.User> list) {
        List<Object> out = new ArrayList<>();
        for (Accounts.User u : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.fourmUserId);
            m.put("name", u.name);
            m.put("head", u.head);
            out.add(m);
        }
        return out;
    }

    /** The post as the detail screens read it (PostDetail.Post). */
    private Map<String, Object> postJson(Post p, Accounts.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("userId", p.author.fourmUserId);
        m.put("name", p.author.name);
        m.put("head", p.author.head);
        m.put("title", p.title);
        m.put("content", p.content);
        m.put("contentDetail", p.content);
        m.put("createTimeStr", time(p.createTime));
        m.put("createTime", p.createTime);
        m.put("postType", p.postType);
        m.put("isColumn", p.isColumn);
        m.put("houseId", p.houseId);
        m.put("pics", pics(p.pics));
        m.put("videoPic", p.videoPic);
        m.put("videoSrc", p.videoSrc);
        m.put("address", p.address);
        m.put("detailAddress", p.detailAddress);
        m.put("latitude", p.latitude);
        m.put("longitude", p.longitude);
        m.put("praiseNum", p.praises.size());
        m.put("commentNum", p.comments.size());
        m.put("collectionNum", p.collectors.size());
        m.put("reposteNum", p.reposts.size());
        m.put("isPraise", p.praises.contains(viewer) ? 1 : 0);
        m.put("isCollection", p.collectors.contains(viewer));
        m.put("isFollow", viewer != null && backend.social.follows(viewer, p.author) ? "1" : "0");
        m.put("isTop", p.top ? 1 : 0);
        m.put("price", p.price);
        m.put("shareId", p.shareId);
        m.put("shareName", p.shareName);
        m.put("shareTitle", p.shareTitle);
        m.put("shareImg", p.shareImg);
        m.put("expireDate", String.valueOf(p.expireDate));
        m.put("shield", p.shield ? 1 : 0);
        if (p.repostOf != null) {
            Post c = p.repostOf;
            m.put("cid", c.id);
            m.put("cuserId", c.author.fourmUserId);
            m.put("cname", c.author.name);
            m.put("chead", c.author.head);
            m.put("ccontent", c.content);
            m.put("ctitle", c.title);
            m.put("cpics", pics(c.pics));
        }
        return m;
    }

    private static List<Object> pics(List<String> urls) {
        List<Object> out = new ArrayList<>();
        for (String url : urls) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("url", url);
            out.add(m);
        }
        return out;
    }

    /** Likes or unlikes, collects or uncollects the post: the caller joins the set, or leaves it. */
    private synchronized Object toggle(Backend.Call call, Function<Post, Set<Accounts.User>> set) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Post p = post(call.get("postId"));
        if (p == null) {
            return Backend.fail("帖子不存在");
        }
        Set<Accounts.User> users = set.apply(p);
        if (!users.remove(u)) {
            users.add(u);
        }
        return Backend.ok(success(users.size()));
    }

    private synchronized Object reply(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Post p = post(call.get("postId"));
        if (p == null) {
            return Backend.fail("帖子不存在");
        }
        if (call.get("write").trim().isEmpty()) {
            return Backend.fail("评论内容不能为空");
        }
        Accounts.User to = backend.accounts.lookup(call.get("commentedUserId"));
        addComment(p, u, to == null ? p.author : to, call.get("write"));
        return Backend.ok(null);
    }

    /** Adds a comment by the user on the post, answering its author. */
    public synchronized Comment comment(Post p, Accounts.User u, String text) {
        return addComment(p, u, p.author, text);
    }

    private Comment addComment(Post p, Accounts.User u, Accounts.User to, String text) {
        Comment c = new Comment();
        c.id = "c" + nextId++;
        c.post = p;
        c.user = u;
        c.to = to;
        c.content = text;
        p.comments.add(c);
        return c;
    }

    /** Comments are removed by their writer or by the post's author; success is answered as 200. */
    private synchronized Object deleteComment(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        for (Post p : posts) {
            for (Comment c : p.comments) {
                if (c.id.equals(call.get("commentId"))) {
                    if (c.user != u && p.author != u) {
                        return Backend.fail("无权删除");
                    }
                    p.comments.remove(c);
                    Map<String, Object> m = Backend.ok(null);
                    m.put("result", 200);
                    return m;
                }
            }
        }
        return Backend.fail("评论不存在");
    }

    private synchronized Object deletePost(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        Post p = post(call.get("id"));
        if (p == null || (p.author != u && (p.group == null || p.group.owner != u))) {
            return Backend.ok(success(0, "false"));
        }
        posts.remove(p);
        return Backend.ok(success(0));
    }

    private synchronized Object setTop(Backend.Call call) {
        Post p = post(call.get("id"));
        Object denied = ownerOnly(call, p);
        if (denied != null) {
            return denied;
        }
        p.top = call.getInt("isTop", 0) == 1;
        return Backend.ok(null);
    }

    private synchronized Object shield(Backend.Call call) {
        Post p = post(call.get("postId"));
        Object denied = ownerOnly(call, p);
        if (denied != null) {
            return denied;
        }
        p.shield = call.getInt("flag", 0) == 1;
        return Backend.ok(null);
    }

    /** Only the owner of the post's group may pin or shield it. */
    private Object ownerOnly(Backend.Call call, Post p) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        if (p == null || p.group == null || p.group.owner != u) {
            return Backend.fail("只有圈主可以操作");
        }
        return null;
    }

    private synchronized Object report(Backend.Call call) {
        if (call.user() == null) {
            return Backend.expired();
        }
        Post p = post(call.get("postId"));
        if (p == null || call.get("reason").isEmpty()) {
            return Backend.fail("举报失败");
        }
        p.reports.add(call.get("reason"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", "success");
        return Backend.ok(data);
    }

    // ---- feeds

    private synchronized Object hotFeed(Backend.Call call) {
        Accounts.User viewer = call.user();
        List<Post> list = visible(viewer, p -> true);
        return Backend.ok(feed("discuss", page(list, call.getInt("page", 1), call.getInt("pagecount", 10)), viewer));
    }

    /** Posts of the users the viewer follows. */
    private synchronized Object followFeed(Backend.Call call) {
        Accounts.User viewer = call.user();
        if (viewer == null) {
            return Backend.expired();
        }
        List<Post> list = visible(viewer, p -> backend.social.follows(viewer, p.author));
        return Backend.ok(feed("posts", page(list, call.getInt("page", 1), 10), viewer));
    }

    /** One user's posts (their space), as the circle lists show them, with the page and the count. */
    private synchronized Object userFeed(Backend.Call call) {
        Accounts.User viewer = call.user();
        List<Post> list = visible(viewer, p -> p.author.fourmUserId.equals(call.get("userId")));
        int page = call.getInt("page", 1);
        List<Object> items = new ArrayList<>();
        for (Post p : page(list, page, 10)) {
            items.add(backend.circles.posts.item(p, viewer));
        }
        return Backend.ok(map("posts", items, "page", map("page", page, "pagetotal", (list.size() + 9) / 10),
                "total", list.size()));
    }

    /** The home tabs of one kind of post: goods, activities, long articles. */
    private synchronized Object kindFeed(Backend.Call call, String key, Predicate<Post> kind) {
        Accounts.User viewer = call.user();
        return Backend.ok(feed(key, page(visible(viewer, kind), call.getInt("page", 1), 10), viewer));
    }

    private synchronized Object nearbyFeed(Backend.Call call) {
        Accounts.User viewer = call.user();
        final double lat = number(call.get("latitude"), 0);
        final double lng = number(call.get("longitude"), 0);
        List<Post> list = visible(viewer, p -> !p.latitude.isEmpty() && !p.longitude.isEmpty());
        list.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Post p : page(list, call.getInt("page", 1), call.getInt("pageSize", 10))) {
            Map<String, Object> m = item(p, viewer);
            m.put("distance", String.valueOf(Math.round(distance(p, lat, lng) * 1000)));
            items.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("discuss", items);
        return Backend.ok(data);
    }

    /**
     * Search by keyword: postType 10 circles, 14 moments, 23 goods, 7 activities, 25 long articles; 500 all of
     * circles, moments and goods.
     */
    private synchronized Object search(Backend.Call call) {
        Accounts.User viewer = call.user();
        String key = call.get("sortString").trim();
        int type = call.getInt("postType", 14);
        int page = call.getInt("page", 1);
        int size = call.getInt("pageSize", 10);
        Map<String, Object> data = new LinkedHashMap<>();
        if (type == 10 || type == 500) {
            List<Object> found = new ArrayList<>();
            for (Circles.Circle c : backend.circles.circles.values()) {
                if (c.isDel == 0 && c.title.contains(key)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", c.id);
                    m.put("name", c.title);
                    m.put("head", c.head);
                    found.add(m);
                }
            }
            data.put("communties", page(found, page, size));
        }
        Predicate<Post> matches = p -> p.content.contains(key) || p.title.contains(key);
        if (type == 14 || type == 500) {
            data.putAll(feed("personals", page(visible(viewer, matches.and(p -> p.postType != 23 && p.postType != 16)), page, size), viewer));
        }
        if (type == 23 || type == 500) {
            data.putAll(feed("products", page(visible(viewer, matches.and(p -> p.postType == 23)), page, size), viewer));
        }
        if (type == 7) {
            data.putAll(feed("activitys", page(visible(viewer, matches.and(p -> p.postType == 16)), page, size), viewer));
        }
        if (type == 25) {
            data.putAll(feed("others", page(visible(viewer, matches.and(p -> p.isColumn == 1)), page, size), viewer));
        }
        return Backend.ok(data);
    }

    /** The forum user an "@name " in a text names: any user of that nickname. */
    private synchronized Object userByName(Backend.Call call) {
        Accounts.User u = backend.accounts.lookup(call.get("name"));
        if (u == null) {
            return Backend.fail("用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.fourmUserId);
        return Backend.ok(data);
    }

    /** What others did to the user, newest first: isComment 1 mentions in posts, 2 comments to them, 3 likes of their posts. */
    private synchronized Object toMe(Backend.Call call) {
        Accounts.User me = call.user();
        if (me == null) {
            return Backend.expired();
        }
        int kind = call.getInt("isComment", 2);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post p : posts) {
            if (kind == 1 && p.mentions.contains(me)) {
                rows.add(mentionRow(p, p.author, p.content, p.createTime));
            }
            for (Comment c : kind == 2 ? p.comments : new ArrayList<Comment>()) {
                if (c.to == me && c.user != me) {
                    rows.add(mentionRow(p, c.user, c.content, c.createTime));
                }
            }
            for (Accounts.User u : kind == 3 && p.author == me ? p.praises : new LinkedHashSet<Accounts.User>()) {
                if (u != me) {
                    rows.add(mentionRow(p, u, "", p.createTime));
                }
            }
        }
        rows.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mentionUsers", page(rows, call.getInt("page", 1), 10));
        return Backend.ok(data);
    }

    private Map<String, Object> mentionRow(Post p, Accounts.User who, String content, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("postId", p.id);
        // these lists open postType 0 as an H5 article; a moment is a plain post (1) here
        m.put("postType", p.postType == 0 ? 1 : p.postType);
        m.put("userId", p.author.fourmUserId);
        m.put("circlegroupId", p.group == null ? "" : p.group.id);
        m.put("name", who.name);
        m.put("head", who.head);
        m.put("content", content);
        m.put("postContent", p.content);
        m.put("pics", pics(p.pics));
        m.put("videoSrc", p.videoSrc);
        m.put("videoPic", p.videoPic);
        m.put("createTime", time);
        m.put("createTimeStr", time(time));
        return m;
    }

    /** The latest posts of the circles the user has joined (not their own), a circle a row. */
    private synchronized Object circleNotices(Backend.Call call) {
        Accounts.User me = call.user();
        if (me == null) {
            return Backend.expired();
        }
        List<Object> rows = new ArrayList<>();
        for (Circles.Circle c : backend.circles.circles.values()) {
            if (c.owner == me || c.member(me) == null) {
                continue;
            }
            List<Object> notices = new ArrayList<>();
            for (Post p : visible(me, p -> p.group != null && p.group.id.equals(c.id))) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("content", p.title.isEmpty() ? p.content : p.title);
                n.put("pic", p.pics.isEmpty() ? "" : p.pics.get(0));
                n.put("lastUpdateTime", p.createTime);
                notices.add(n);
            }
            if (!notices.isEmpty()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("groupId", c.id);
                m.put("groupName", c.title);
                m.put("groupHead", c.head);
                m.put("notices", page(notices, 1, 3));
                rows.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page(rows, call.getInt("page", 1), call.getInt("pageSize", 10)));
        return Backend.ok(data);
    }

    /**
     * Service notices, newest first, from what the app's own jobs leave: type 6 a paid order of the user's circle shop
     * (opens the order), type 5 a circle of the user that expires within a week (opens the renewal).
     */
    private synchronized Object serviceNotices(Backend.Call call) {
        Accounts.User me = call.user();
        if (me == null) {
            return Backend.expired();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ShopCircle.Order o : backend.shop.circle.orders.values()) {
            if (o.isPay == 1 && o.circle.owner == me) {
                rows.add(notice(6, o.circle.id, "您有新的订单", o.lines.get(0).goods.name + " 订单号" + o.number, o.createTime, o.id));
            }
        }
        long week = 7L * 86400000;
        for (Circles.Circle c : backend.circles.circles.values()) {
            if (c.owner == me && c.isDel == 0 && c.expireDate - System.currentTimeMillis() < week) {
                rows.add(notice(5, c.id, "公社号即将到期", c.title + " 将于" + time(c.expireDate) + "到期，请及时续费",
                        c.expireDate - week, ""));
            }
        }
        rows.sort((a, b) -> Long.compare((Long) b.get("lastUpdateTime"), (Long) a.get("lastUpdateTime")));
        int size = call.getInt("pageSize", 10);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page(rows, call.getInt("page", 1), size));
        data.put("count", Math.max(1, (rows.size() + size - 1) / size));
        return Backend.ok(data);
    }

    private static Map<String, Object> notice(int type, String groupId, String title, String content, long time, String orderId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("groupId", groupId);
        m.put("title", title);
        m.put("content", content);
        m.put("lastUpdateTime", time);
        m.put("orderId", orderId);
        return m;
    }

    // ---- boards (the older forum lists: bulletin board, hot topics)

    /** The posts of a board, newest first, as the older lists read them (NewIndexPageInfo). */
    private synchronized Object boardPosts(Backend.Call call, String board) {
        Accounts.User viewer = call.user();
        List<Post> list = visible(viewer, p -> p.board.equals(board));
        int size = 10;
        List<Object> rows = new ArrayList<>();
        for (Post p : page(list, call.getInt("page", 1), size)) {
            Map<String, Object> m = postJson(p, viewer);
            m.put("isPraise", p.praises.contains(viewer));
            m.put("isExternal", 0);
            m.put("pushId", "");
            m.put("isReposte", p.repostOf != null);
            m.put("users", new ArrayList<>());
            m.put("commentList", new ArrayList<>());
            rows.add(m);
        }
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("page", call.getInt("page", 1));
        pageInfo.put("pagetotal", (list.size() + size - 1) / size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("posts", rows);
        data.put("page", pageInfo);
        return Backend.ok(data);
    }

    private synchronized Object hotTopics(Backend.Call call) {
        List<Object> kinds = new ArrayList<>();
        for (Board b : boards.values()) {
            if (b.hotTopic) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", b.id);
                m.put("name", b.name);
                kinds.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("kinds", kinds);
        return Backend.ok(data);
    }

    /** Follows the section, or stops following it. */
    private synchronized Object followSection(Backend.Call call) {
        Accounts.User u = call.user();
        if (u == null) {
            return Backend.expired();
        }
        String key = u.fourmUserId + ">" + call.get("sectionId");
        if (call.get("sectionId").isEmpty()) {
            return Backend.fail("版块不存在");
        }
        if (!followedSections.remove(key)) {
            followedSections.add(key);
        }
        return Backend.ok(null);
    }

    /** Recommended shops: the company cards of the Office module with their products, newest first. */
    private Object shops(Backend.Call call) {
        List<Office.Card> cards = new ArrayList<>(backend.office.cards);
        java.util.Collections.reverse(cards);
        List<Object> shops = new ArrayList<>();
        for (Office.Card c : page(cards, call.getInt("page", 1), 10)) {
            List<Object> pros = new ArrayList<>();
            for (Office.Product p : c.products) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("name", p.title);
                m.put("pic", p.pics.isEmpty() ? "" : p.pics.get(0));
                pros.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("title", c.name);
            m.put("address", c.address);
            m.put("head", c.head);
            m.put("isTop", 0);
            m.put("bpros", pros);
            shops.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shops", shops);
        return Backend.ok(data);
    }

    // ---- discovering circles (the home pages list the Circles module's circles)

    /**
     * Circles to discover: "recommend" those the user is not in, most members first; "nearby" by distance; "industry" of
     * one; "history" those the user opened, the latest first.
     */
    private Object circles(Backend.Call call, String how) {
        Accounts.User me = call.user();
        final double lat = number(call.get("latitude"), 0);
        final double lng = number(call.get("longitude"), 0);
        List<Circles.Circle> list = new ArrayList<>();
        List<String> visited = me == null || !visits.containsKey(me.id) ? new ArrayList<String>() : visits.get(me.id);
        for (Circles.Circle c : backend.circles.circles.values()) {
            boolean fits = how.equals("recommend") ? c.member(me) == null
                    : how.equals("nearby") ? c.latitude != 0 || c.longitude != 0
                    : how.equals("history") ? visited.contains(c.id)
                    : call.get("industryId").isEmpty() || call.get("industryId").equals(c.industryId);
            if (c.isDel == 0 && fits) {
                list.add(c);
            }
        }
        if (how.equals("nearby")) {
            list.sort((a, b) -> Double.compare(km(a.latitude, a.longitude, lat, lng), km(b.latitude, b.longitude, lat, lng)));
        } else if (how.equals("history")) {
            list.sort((a, b) -> visited.indexOf(b.id) - visited.indexOf(a.id));
        } else {
            list.sort((a, b) -> b.members.size() - a.members.size());
        }
        List<Object> rows = new ArrayList<>();
        for (Circles.Circle c : page(list, call.getInt("page", 1), 10)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.title);
            m.put("head", c.head);
            m.put("content", c.content);
            m.put("people", String.valueOf(c.members.size()));
            m.put("industry", c.industry);
            m.put("address", c.address);
            m.put("detailAddress", c.detailAddress);
            m.put("latitude", c.latitude);
            m.put("longitude", c.longitude);
            m.put("distance", String.valueOf(Math.round(km(c.latitude, c.longitude, lat, lng) * 1000)));
            m.put("isSelf", c.owner == me ? "1" : "0");
            m.put("state", c.state);
            rows.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", rows);
        data.put("count", list.size());
        return Backend.ok(data);
    }

    /** Records that the user opened the circle's home. */
    public synchronized void visit(Accounts.User u, String circleId) {
        List<String> list = visits.computeIfAbsent(u.id, k -> new ArrayList<>());
        list.remove(circleId);
        list.add(circleId);
    }

    /** The industries that circles are in. */
    private Object industries(Backend.Call call) {
        Map<String, String> found = new LinkedHashMap<>();
        for (Circles.Circle c : backend.circles.circles.values()) {
            if (c.isDel == 0 && !c.industryId.isEmpty()) {
                found.put(c.industryId, c.industry);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : found.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("industryId", e.getKey());
            m.put("industry", e.getValue());
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return Backend.ok(data);
    }

    /** Whether the user owns a circle: then its id and the page inviting friends to it. */
    private Object ownCircle(Backend.Call call) {
        Accounts.User me = call.user();
        if (me == null) {
            return Backend.expired();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isCreate", 0);
        for (Circles.Circle c : backend.circles.circles.values()) {
            if (c.owner == me && c.isDel == 0) {
                data.put("isCreate", 1);
                data.put("groupId", c.id);
                data.put("url", "webres/lantinH5/index.htm#/lantin/invite?groupId=" + c.id);
            }
        }
        return Backend.ok(data);
    }

    /** Posts the viewer may see, newest first, pinned ones on top; a shielded post only its author sees. */
    List<Post> visible(Accounts.User viewer, Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts) {
            if ((!p.shield || p.author == viewer) && filter.test(p)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Boolean.compare(b.top, a.top));
        return out;
    }

    Map<String, Object> feed(String key, List<Post> list, Accounts.User viewer) {
        List<Object> items = new ArrayList<>();
        for (Post p : list) {
            items.add(item(p, viewer));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, items);
        return data;
    }

    /** The post as the feed lists read it (UserPostBean). */
    Map<String, Object> item(Post p, Accounts.User viewer) {
        Map<String, Object> m = postJson(p, viewer);
        m.put("isPraise", p.praises.contains(viewer) ? "1" : "0");
        m.put("isVideo", p.videoSrc.isEmpty() ? 0 : 1);
        m.put("circlegroupId", p.group == null ? "" : p.group.id);
        m.put("shareTitle", p.group == null ? "" : p.group.name);
        List<Object> comments = new ArrayList<>();
        for (Comment c : p.comments) {
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("id", c.id);
            cm.put("name", c.user.name);
            cm.put("head", c.user.head);
            cm.put("content", c.content);
            comments.add(cm);
        }
        m.put("commentList", comments);
        return m;
    }

    /** Kilometres from the point to the post's place. */
    private static double distance(Post p, double lat, double lng) {
        return km(number(p.latitude, 0), number(p.longitude, 0), lat, lng);
    }

    private static double km(double lat2, double lng2, double lat, double lng) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(lat2);
        double dLa = la2 - la1, dLo = Math.toRadians(lng2 - lng);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> success(int num) {
        return success(num, "true");
    }

    private static Map<String, Object> success(int num, String success) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("num", num);
        return m;
    }
}
