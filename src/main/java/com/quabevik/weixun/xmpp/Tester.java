/*
 * Manual exercise of the element writers and parsers. main runs testRead2, which parses
 * userinfo.xml from the working directory and prints what UserInfoElementParser collected. The
 * write tests build elements through setters and print the XML that a StringWriter captured.
 * testRead1 parses a pull-result file with QueryElementParser and prints its namespace and JSON
 * text.
 */
package com.quabevik.weixun.xmpp;

import com.quabevik.weixun.xmpp.read.QueryElementParser;
import com.quabevik.weixun.xmpp.read.UserInfoElementParser;
import com.quabevik.xml.XmlReader;
import com.quabevik.xml.XmlWriter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;

public class Tester {

	public static void main(String[] args) {
		testRead2();
	}
	
	private static void testRead2(){
		FileInputStream fis = null;
		try{
			fis = new FileInputStream("userinfo.xml");
			XmlReader reader = new XmlReader();
			XmlReader.Element element = reader.parse(fis);
			UserInfoElementParser parser = new UserInfoElementParser();
			parser.parse(element);
			System.out.println(parser.toString());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The stream is closed in finally, so the file is released even when parsing throws;
			// an error while closing is ignored.
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}
	private static void testWrite2(){
		UserInfoElement eleent = new UserInfoElement();
		eleent.setHeadIconUrl("http://xxx").setName("sample_user")
		.setOther("other1").setType("2")
		.setXmlns("aa:bb");
		StringWriter writer = new StringWriter();
		eleent.write(new XmlWriter(writer));
		
		System.out.println(writer.toString());
		
	}

	private static void testRead1(){
		FileInputStream fis = null;
		try{
			 fis = new FileInputStream("pull_messgae_result.xml");
			 XmlReader reader = new XmlReader();
			 XmlReader.Element element = reader.parse(fis);
			 
			 QueryElementParser parser = new QueryElementParser();
			 parser.parse(element);
			 
			 System.out.println("xmls = "+parser.getXmlns());
			 System.out.println("json = "+parser.getMessageJson());
			 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	private static void testWrite1(){
		PullMessageElement pe = new PullMessageElement();
		pe.setChatType("2");
		pe.setPageNumber(1);
		pe.setPageSize(20);
		pe.setTargetId("123");
		pe.setUerId("uid123");
		
		StringWriter writer = new StringWriter();
		XmlWriter xr = new XmlWriter(writer);
		
		QueryElement qe = new QueryElement();
		qe.setPullMessageElement(pe);
		
		// Writing the query also writes the nested pull element, so the printed output holds
		// pullMessageArgs inside query.
		qe.write(xr);
		
		System.out.println(writer.toString());
		
	}
}
