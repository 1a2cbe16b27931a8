/*
 * Turns an object into a JSON string by reading each of its declared fields through reflection. An
 * ArrayList field becomes a JSON array, and a list element whose class is exactly KInfo becomes a
 * nested object of its own declared fields, while other elements are put as they are. Any
 * exception is logged and yields null instead of a string.
 */
package json;

import com.sdk.base.framework.bean.KInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.lazy.Logger;

import config.SdkConfig;

public class JsonSerializer
{
  private static final boolean DEBUG = SdkConfig.DEBUG;
  private static final String TAG = "com.sdk.base.framework.f.c.a";

  // Serializes the declared fields reflectively; KInfo elements of list fields are expanded field by field
  public static String toJson(Object source)
  {
    try
    {
      // Only fields declared on the runtime class itself are read, so inherited fields are not
      // included.
      Field[] fields = Class.forName(source.getClass().getName()).getDeclaredFields();
      JSONObject json = new JSONObject();
      int i = 0;
      while (i < fields.length)
      {
        Field field = fields[i];
        field.setAccessible(true);
        String name = field.getName();
        if (!"serialVersionUID".equals(name))
        {
          Object value = field.get(source);
          // The declared type must be exactly ArrayList, so a field typed as List or as an
          // ArrayList subclass is put as a plain value.
          if (field.getType().equals(ArrayList.class))
          {
            JSONArray jsonArray = new JSONArray();
            ArrayList list = (ArrayList)value;
            // A null list still yields an empty array under the field's name.
            if (list != null)
            {
              int j = 0;
              while (j < list.size())
              {
                Object element = list.get(j);
                Class elementClass = element.getClass();
                if (elementClass.equals(KInfo.class))
                {
                  Field[] elementFields = elementClass.getDeclaredFields();
                  JSONObject elementJson = new JSONObject();
                  int k = 0;
                  while (k < elementFields.length)
                  {
                    Field elementField = elementFields[k];
                    elementField.setAccessible(true);
                    elementJson.put(elementField.getName(), elementField.get(element));
                    k++;
                  }
                  jsonArray.put(elementJson);
                }
                else
                {
                  jsonArray.put(element);
                }
                j++;
              }
            }
            value = jsonArray;
          }
          // With org.json, putting a null value removes the key, so null fields are left out of
          // the result.
          json.put(name, value);
        }
        i++;
      }
      return json.toString();
    }
    catch (Exception e)
    {
      Logger.error(TAG, e.getMessage(), DEBUG);
    }
    return null;
  }
}
