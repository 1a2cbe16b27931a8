package com.quabevik.xml;

import java.util.LinkedHashMap;

/**
 * The XML library's map: keeps entries in insertion order, so values written from it come out in
 * the order they were put.
 */
public class ObjectMap<K, V> extends LinkedHashMap<K, V> {
}
