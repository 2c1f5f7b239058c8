/*
 * Holds a count and a list of ListBean entries, both set and read through plain accessors.
 * ListBean extends BaseExpandNode so that MeadalGroup can place its entries directly into a tree
 * of BaseNode items. ListBean always reports no children, which keeps it a leaf under its group.
 * count is stored separately, and nothing here keeps it equal to the list size.
 */
package com.fenvavo.epk.bean;

import androidx.annotation.Nullable;

import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

public class MyMedalBean {

    private int count;
    /**
     * Returned by reference from getList, so callers that change it also change this object.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * MeadalGroup adds these into a List<BaseNode>, so any change to the superclass must keep ListBean
     * assignable to BaseNode.
     */
    public static class ListBean extends BaseExpandNode {

        private String add_time;
        private String describe;
        private String dist;
        private String name;
        /**
         * Read through isFinish by MeadalGroup.getMealCount, which counts the true values to build
         * its "finished/total" label.
         */
        private boolean finish;
        /**
         * Kept as a separate list from no_get_desc below, and each list is set and returned
         * independently.
         */
        private List<String> get_desc;
        private String get_time;
        private String img;
        private List<String> no_get_desc;
        private String notunlock_img;
        private String remark;
        private String share_url;

        public String getAdd_time() {
            return add_time;
        }

        public String getDescribe() {
            return describe;
        }

        public String getDist() {
            return dist;
        }

        public List<String> getGet_desc() {
            return get_desc;
        }

        public String getGet_time() {
            return get_time;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public List<String> getNo_get_desc() {
            return no_get_desc;
        }

        public String getNotunlock_img() {
            return notunlock_img;
        }

        public String getRemark() {
            return remark;
        }

        public String getShare_url() {
            return share_url;
        }

        public boolean isFinish() {
            return finish;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public void setGet_desc(List<String> get_desc) {
            this.get_desc = get_desc;
        }

        public void setGet_time(String get_time) {
            this.get_time = get_time;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNo_get_desc(List<String> no_get_desc) {
            this.no_get_desc = no_get_desc;
        }

        public void setNotunlock_img(String notunlock_img) {
            this.notunlock_img = notunlock_img;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Always returns null, so this node has no children and stays a leaf when MeadalGroup
         * lists it as a child.
         */
        @Nullable
        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }
    }
}
