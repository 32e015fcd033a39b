package com.garverel.quechoisir.quelcosmetic.Tools;
// SKELETON: to be written
import java.util.HashMap; import java.util.Map;
public class XmlWriterReaderRequest {
    public static void writeSimpleXmlRequest(String dirPath, String fileName, Map<String, String> values) { }
    public static Map<String, String> readSimpleXmlRequest(String dirPath, String fileName) { return new HashMap<>(); }
}
