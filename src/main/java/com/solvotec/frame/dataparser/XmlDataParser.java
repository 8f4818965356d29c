/*
 * Turns an XML answer into a TreeHashMap by walking the DOM recursively from the root element;
 * valueOf decides per element whether it becomes a nested map or a text leaf, and folds repeated
 * tag names into lists. Attributes are not read.
 */
package com.solvotec.frame.dataparser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses an XML document into a TreeHashMap: the root element becomes the one top key, an
 * element with child elements a map, an element without any its trimmed text, and a name that
 * repeats under one parent a List of the values.
 */
public class XmlDataParser implements DataParser {

    @Override
    public TreeHashMap<String, Object> parseData(byte[] content) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(content)).getDocumentElement();
        TreeHashMap<String, Object> map = new TreeHashMap<String, Object>();
        map.put(root.getTagName(), valueOf(root));
        return map;
    }

    @SuppressWarnings("unchecked")
    private Object valueOf(Element element) {
        TreeHashMap<String, Object> children = null;
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Text, comments and whitespace between tags are skipped here; text only counts when
            // the element has no child elements at all.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (children == null) {
                children = new TreeHashMap<String, Object>();
            }
            Element child = (Element) node;
            String name = child.getTagName();
            Object value = valueOf(child);
            Object old = children.get(name);
            // A child value is never null (always a map or a string), so null means the name is
            // new. Example: <a><b>1</b><b>2</b><b>3</b></a> stores "1", then turns it into ["1",
            // "2"], then appends "3".
            if (old == null) {
                children.put(name, value);
            } else if (old instanceof List) {
                ((List<Object>) old).add(value);
            } else {
                List<Object> list = new ArrayList<Object>();
                list.add(old);
                list.add(value);
                children.put(name, list);
            }
        }
        // Mixed content loses its text: <p>hi<b>x</b></p> gives {b=x}. An empty element gives "".
        return children != null ? children : element.getTextContent().trim();
    }
}
