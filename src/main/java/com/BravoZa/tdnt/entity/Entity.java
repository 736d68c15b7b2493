package com.BravoZa.tdnt.entity;

import java.io.Serializable;

/**
 * 实体基类: 服务器返回的数据对象由 fastjson 按字段名填充.
 */
public class Entity implements Serializable {
}
