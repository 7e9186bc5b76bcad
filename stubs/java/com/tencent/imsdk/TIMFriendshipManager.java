// Stand-in for the Tencent IM SDK's TIMFriendshipManager (its native core can't load here): keeps profiles and blacklists in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    /** 资料字段: 昵称 */
    private static final String KEY_NICK = "Tag_Profile_IM_Nick";
    /** 资料字段: 头像 */
    private static final String KEY_FACE = "Tag_Profile_IM_Image";

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** 应用服务器导入过的帐号 */
    private final Set<String> accounts = new HashSet<>();
    /** 用户 id -> 被他拉黑的用户 */
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            callBack.onError(6014, "IM 未登录");
            return;
        }
        callBack.onSuccess(profileOf(self));
    }

    /**
     * One profile per id, in the order asked. Every profile lives here, so forceUpdate changes
     * nothing.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : identifiers) {
            if (id != null && !id.isEmpty()) {
                result.add(profileOf(id));
            }
        }
        callBack.onSuccess(result);
    }

    /** Changes the logged-in user's nickname (Tag_Profile_IM_Nick) and avatar (Tag_Profile_IM_Image). */
    public void modifySelfProfile(HashMap<String, Object> values, TIMCallBack callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            callBack.onError(6014, "IM 未登录");
            return;
        }
        for (String key : values.keySet()) {
            // Only the nickname and avatar keys are accepted here, and any other key fails with
            // 6017 before anything changes. The SDK also takes other profile fields, such as the
            // signature and gender.
            if (!KEY_NICK.equals(key) && !KEY_FACE.equals(key)) {
                callBack.onError(6017, "不支持的资料字段: " + key);
                return;
            }
        }
        TIMUserProfile profile = profileOf(self);
        if (values.containsKey(KEY_NICK)) {
            profile.setNickName(String.valueOf(values.get(KEY_NICK)));
        }
        if (values.containsKey(KEY_FACE)) {
            profile.setFaceUrl(String.valueOf(values.get(KEY_FACE)));
        }
        callBack.onSuccess();
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            callBack.onError(6014, "IM 未登录");
            return;
        }
        List<TIMFriend> result = new ArrayList<>();
        for (String id : blackListOf(self)) {
            result.add(new TIMFriend(id));
        }
        callBack.onSuccess(result);
    }

    /** callBack may be null. */
    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(identifiers, true, callBack);
    }

    /** callBack may be null. */
    public void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(identifiers, false, callBack);
    }

    private void changeBlackList(List<String> identifiers, boolean add, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self.isEmpty()) {
            if (callBack != null) {
                callBack.onError(6014, "IM 未登录");
            }
            return;
        }
        Set<String> list = blackListOf(self);
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            boolean changed = add ? !id.equals(self) && list.add(id) : list.remove(id);
            results.add(new TIMFriendResult(id, changed ? 0 : 30001));
        }
        if (callBack != null) {
            callBack.onSuccess(results);
        }
    }

    /**
     * The app server's side (IM REST API account_import / portrait_set): the account exists, with this nickname
     * and avatar.
     */
    public synchronized void importAccount(String id, String nickName, String faceUrl) {
        accounts.add(id);
        TIMUserProfile profile = profileOf(id);
        profile.setNickName(nickName);
        profile.setFaceUrl(faceUrl);
    }

    /** Whether the app server has imported the account. */
    synchronized boolean exists(String id) {
        return accounts.contains(id);
    }

    /** Whether owner has put who on the blacklist. */
    boolean isBlocked(String owner, String who) {
        Set<String> list = blackLists.get(owner);
        return list != null && list.contains(who);
    }

    synchronized TIMUserProfile profileOf(String id) {
        TIMUserProfile profile = profiles.get(id);
        if (profile == null) {
            profile = new TIMUserProfile(id);
            profiles.put(id, profile);
        }
        return profile;
    }

    private Set<String> blackListOf(String id) {
        Set<String> list = blackLists.get(id);
        if (list == null) {
            list = new LinkedHashSet<>();
            blackLists.put(id, list);
        }
        return list;
    }
}
