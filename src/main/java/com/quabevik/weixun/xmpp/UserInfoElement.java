/*
 * Builds a userInfo element for writing. The setters return this, so calls can be chained. xmlns
 * becomes an attribute, while name, avatar, type and other are kept in a map, and write emits each
 * present value as a child element with text. The public tag constants are shared with
 * UserInfoElementParser, which reads the same names back.
 */
package com.quabevik.weixun.xmpp;

import com.quabevik.xml.ObjectMap;
import com.quabevik.xml.XmlWriter;

import java.io.IOException;

public class UserInfoElement extends AbsElement {

	public static final String USER_INFO = "userInfo";
	public static final String NAME = "name";
	public static final String AVATAR = "avatar";
	public static final String TYPE = "type";
	public static final String OTHER = "other";
	
	private final ObjectMap<String , String> mMap ;
	
	public UserInfoElement() {
		super();
		mMap = new ObjectMap<String , String>();
	}
	
	public UserInfoElement setXmlns(String xmlns){
		addAttribute("xmlns", xmlns);
		return this;
	}
	public UserInfoElement setName(String name){
		mMap.put(NAME, name);
		return this;
	}
	public UserInfoElement setHeadIconUrl(String avatarUrl ){
		mMap.put(AVATAR, avatarUrl);
		return this;
	}
	public UserInfoElement setType(String type){
		mMap.put(TYPE, type);
		return this;
	}
	public UserInfoElement setOther(String other){
		mMap.put(OTHER, other);
		return this;
	}

	@Override
	public void write(XmlWriter writer) {
		try {
			// Children come out in a fixed order (name, avatar, type, other) whatever order the
			// setters ran in. A value the map returns as null is skipped rather than written as an
			// empty element.
			final ObjectMap<String , String> mMap = this.mMap;
			writer.element(USER_INFO);
			writeAttrs(writer);
			final String name = mMap.get(NAME);
			if(name != null){
				writer.element(NAME).text(name).pop();
			}
			final String avartUrl = mMap.get(AVATAR);
			if(avartUrl != null){
				writer.element(AVATAR).text(avartUrl).pop();
			}
			final String type = mMap.get(TYPE);
			if(type != null){
				writer.element(TYPE).text(type).pop();
			}
			final String other = mMap.get(OTHER);
			if(other != null){
				writer.element(OTHER).text(other).pop();
			}
			writer.pop();
			
		} catch (IOException e) {
			throw new SerializationException(e);
		}
	}

}
