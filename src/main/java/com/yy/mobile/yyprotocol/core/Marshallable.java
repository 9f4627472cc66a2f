package com.yy.mobile.yyprotocol.core;

/**
 * A value that writes itself into a Pack and reads itself back from an Unpack. unmarshall must pop
 * the fields in the order marshall pushed them.
 */
public interface Marshallable {

    void marshall(Pack pack);

    void unmarshall(Unpack unpack);
}
