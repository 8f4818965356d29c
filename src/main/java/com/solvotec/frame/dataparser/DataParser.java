/*
 * Declares parsing of raw bytes into a string-keyed TreeHashMap.
 */
package com.solvotec.frame.dataparser;

/**
 *
 * 把一组内容，解析为一个treeHashMap
 *
 */
public interface DataParser
{
	TreeHashMap<String, Object> parseData(byte[] content) throws Exception;
}
