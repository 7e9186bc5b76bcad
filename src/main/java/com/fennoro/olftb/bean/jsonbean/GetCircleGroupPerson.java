/*
 * Holds a list of friends, each with a head, id, nickname, rank and an isGroup flag.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetCircleGroupPerson extends BaseBean{

    public Data data;

    public static class Data{
        public List<Friend> friends;
    }

    public static class Friend{
        public String head;
        public String id;
        public String nickName;
        public int rank;
        public int isGroup;
    }

}
