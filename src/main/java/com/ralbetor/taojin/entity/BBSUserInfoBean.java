/*
 * Member profile with publish and follow counts, plus a per-bbsType tally of published posts.
 */
package com.ralbetor.taojin.entity;

import java.util.List;

public class BBSUserInfoBean {



    public String publishTotal;
    public String followNum;
    public String followPassiveNum;
    public String memberId;
    public String headImg;
    public String mobile;
    public String level;
    public String nickname;
    public String isFollow;
    public List<BbsMbPublishGroupByPtNumVoBean> bbsMbPublishGroupByPtNumVo;

    /**
     * Not static, so creating one directly needs an enclosing BBSUserInfoBean instance.
     */
    public class BbsMbPublishGroupByPtNumVoBean {

        public String bbsType;
        public String memberId;
        public String num;
    }
}
