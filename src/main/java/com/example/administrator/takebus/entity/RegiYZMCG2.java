/*
 * Specialises the generic reply to a list of single-field beans read through getId.
 */
package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 回复：data 为 [{id}]
 */
public class RegiYZMCG2 extends RegiYZMCG<List<RegiYZMCG2.DataBean>> {
    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
