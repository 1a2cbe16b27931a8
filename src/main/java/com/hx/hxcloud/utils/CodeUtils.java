package com.hx.hxcloud.utils;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 处理工具类
 */
public class CodeUtils {
	/** 
	 * @Description: 搜索记录一个保存10个，一个一个添加进来
	 * @param addString 传入增加的字符串
	 * @param addStrings 传入整个集合列表，并且接受返回值
	 * @return
	 */
	public static ArrayList<String> addStringInList(String addString, ArrayList<String> addStrings){
		// A null list is replaced by a new one, so callers must use the returned list.
		if(addStrings == null){
			addStrings = new ArrayList<String>();
		}
		int tempIndex = -1;
		for (int i = 0; i < addStrings.size(); i++) {
			String entry = addStrings.get(i);
			// Only the last matching index is kept, so a single earlier copy is removed and the
			// entry moves to the end.
			if(TextUtils.equals(addString, entry)){//是否含有相同字符串，如果存在，则找到索引
				tempIndex = i;
			}
		}
		if(tempIndex != -1){//找到相同索引，则移除
			addStrings.remove(tempIndex);
		}
		// Trimming to nine first leaves room for the new entry, so the list never exceeds ten.
		while (addStrings.size() > 9) {//如果超过9个，则移除第一个字符串
			addStrings.remove(0);
		}
		addStrings.add(addString);//添加到最后
		return addStrings;
	}
	
	/**
	  * 将半角字符（ASCII码小于127的字符）转换为全角字符
	  */
	  public static String transport(String src) {
		  if(TextUtils.isEmpty(src)){
			  return CommonUtil.nullToEmpty(src);
		  }
	    char[] chars = src.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	      if (chars[i] == 32) {//32对应的是ASCII中的空格
	        chars[i] = 12288;// 12288对应的是全角空格
	      }else if (chars[i] > 32 && chars[i] < 127){
	        // For example 'A' (65) becomes 65313; control chars and chars from 127 up are left unchanged.
	        chars[i] += 65248;//全角字符与对应半角字符的偏移量
	      }
	    }
	    return new String(chars);
	  }
	  /**
	   * 截取最合适字符长度
	   * @param textView 当前textview
	   * @param text 更改的字符串
	   * @param textCount 屏幕显示字符个数
	   * @return
	   */
	  public static String getSubString(TextView textView, String text, int textCount) {
		  if(textView==null||TextUtils.isEmpty(text)){
			  return text;
		  }
		  String result=text;
		  TextPaint textPaint=textView.getPaint();
		  float contWidth=(int)textPaint.measureText(text);
		  float windowWidth=CommonUtil.getWindowWidth(textView.getContext());
		  if(contWidth/windowWidth>textCount+0.5){
			    // pix is how many average-width chars fit one window width. For example, contWidth
			    // 1500, windowWidth 500, textCount 2 and 60 chars give 3 > 2.5, pix = 20 and
			    // newCount = 50, so 50 chars plus "..." remain.
			    float pix=windowWidth / (contWidth / text.length());
			    int newCount=(int) (pix*(textCount+0.5f));
			    result=text.substring(0, newCount)+"...";
		  }
		  return result;
	  }
	  
	  /**
	   * 测试在给定文本大小的情况下一个字符所占用的像素
	   * @param text
	   * @param textSize
	   * @return
	   */
	  public static float getCharacterWidth(String text,float textSize){
		  if(text==null||"".equals(text)){
			  return 0;
		  }
		  Paint paint=new Paint();
		  paint.setTextSize(textSize);
		  float textWidth=paint.measureText(text);
		  
		  return textWidth/text.length();
	  }
}
