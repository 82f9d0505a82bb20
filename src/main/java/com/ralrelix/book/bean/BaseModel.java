package com.ralrelix.book.bean;

/**
 * The server's answer: code 0 means success.
 */
public class BaseModel<T> {
    public int code;
    public String msg;
    public T data;
}
