package com.example.administrator.takebus.entity;

/**
 * 回复：data 可为数组或对象，用来先判断类型
 */
public class RegiYZMCGPD extends RegiYZMCG<Object> {
}
