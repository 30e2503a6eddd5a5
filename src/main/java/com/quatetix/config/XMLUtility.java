/*
 * Static DOM helpers: one finds a node's first direct child with a given name, the other reads a
 * node's value.
 */
package com.quatetix.config;

import org.w3c.dom.Node;

public class XMLUtility {
	
	
	public static Node getChileNodeByName(Node node,String childNodeNameTag)
	{
		Node result=null;
		if(node!=null)
		{
			Node firstChild=node.getFirstChild();
			while(firstChild!=null)
			{
				if(firstChild.getNodeName().equals(childNodeNameTag)){
					result=firstChild;
					break;
				}
				firstChild=firstChild.getNextSibling();
			}
		}
	return result;
	}
	
	
	/**
	 * Returns the first child's node value, or null when the node or its first child is missing.
	 */
	public static String getNodeValue(Node node)
	{
		String result=null;
		if(node!=null&&node.getFirstChild()!=null)
		{
			result=node.getFirstChild().getNodeValue();
		}
		return result;
	}
}
