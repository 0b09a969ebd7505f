package com.example.administrator.takebus.entity;

import java.util.List;

/**
 * 等车轮询回复，只看 code 与 data 长度
 */
public class NorWaitEntity extends RegiYZMCG<List<Object>> {
}
