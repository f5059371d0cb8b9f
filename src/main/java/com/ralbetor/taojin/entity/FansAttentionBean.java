/*
 * Wraps a list of follow entries; each ListBean keeps its counts as ints and eachFollow as a
 * string.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class FansAttentionBean {


    public List<ListBean> list;

    public static class ListBean {
        public int disCount;
        public String headImg;
        public String eachFollow;
        public String nickName;
        public String memberId;
        public int marketCount;
    }
}
