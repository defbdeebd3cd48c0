/*
 * Serializable wrapper grouping one TeacherColumn article with its comment list, a headImgList of
 * further TeacherColumn entries and a RewardNum count. Both lists start as null.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ColumnBase implements Serializable {
    private TeacherColumn article;
    private ArrayList<Comment> commentList;
    private ArrayList<TeacherColumn> headImgList;
    private int RewardNum;

    public int getRewardNum() {
        return RewardNum;
    }

    /**
     * The parameter differs from the capitalised field RewardNum only by case, so the unqualified
     * assignment still writes the field.
     */
    public void setRewardNum(int rewardNum) {
        RewardNum = rewardNum;
    }

    public TeacherColumn getArticle() {
        return article;
    }

    public void setArticle(TeacherColumn article) {
        this.article = article;
    }

    public ArrayList<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<Comment> commentList) {
        this.commentList = commentList;
    }

    public ArrayList<TeacherColumn> getHeadImgList() {
        return headImgList;
    }

    public void setHeadImgList(ArrayList<TeacherColumn> headImgList) {
        this.headImgList = headImgList;
    }
}
