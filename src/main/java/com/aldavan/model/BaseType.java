package com.aldavan.model;

/**
 * 基础的实体类
 *
 */
public interface BaseType {
}
