/*
 * An empty class with no members that extends only Object.
 */
package com.aldavan.module.me.activity;

public class MyTiXianCountActivity {}
