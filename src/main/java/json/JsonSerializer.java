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
  public static String toJson(Object paramObject)
  {
    try
    {
      // Only this class's own fields, static ones included; superclass fields are not serialized.
      Field[] arrayOfField1 = Class.forName(paramObject.getClass().getName()).getDeclaredFields();
      JSONObject localJSONObject = new JSONObject();
      int i = 0;
      while (i < arrayOfField1.length)
      {
        Field localField1 = arrayOfField1[i];
        localField1.setAccessible(true);
        String str2 = localField1.getName();
        // Only serialVersionUID is skipped; other static fields are still written.
        if (!"serialVersionUID".equals(str2))
        {
          Object localObject = localField1.get(paramObject);
          // Matches the exact declared type ArrayList; fields declared as List go through
          // unchanged.
          if (localField1.getType().equals(ArrayList.class))
          {
            JSONArray localJSONArray = new JSONArray();
            ArrayList localArrayList = (ArrayList)localObject;
            // A null list becomes an empty JSON array, not a missing key.
            if (localArrayList != null)
            {
              int j = 0;
              while (j < localArrayList.size())
              {
                Object localObject1 = localArrayList.get(j);
                // A null element throws here, and the whole call returns null.
                Class localClass1 = localObject1.getClass();
                // Exact class match: KInfo subclasses are added as they are, and only one level of
                // KInfo fields is expanded.
                if (localClass1.equals(KInfo.class))
                {
                  Field[] arrayOfField2 = localClass1.getDeclaredFields();
                  JSONObject localJSONObject1 = new JSONObject();
                  int k = 0;
                  while (k < arrayOfField2.length)
                  {
                    Field localField2 = arrayOfField2[k];
                    localField2.setAccessible(true);
                    String str3 = localField2.getName();
                    Object localObject2 = localField2.get(localObject1);
                    localJSONObject1.put(str3, localObject2);
                    k++;
                  }
                  localJSONArray.put(localJSONObject1);
                }
                else
                {
                  localJSONArray.put(localObject1);
                }
                j++;
              }
            }
            localObject = localJSONArray;
          }
          localJSONObject.put(str2, localObject);
        }
        i++;
      }
      String str1 = localJSONObject.toString();
      return str1;
    }
    catch (Exception localException)
    {
      // Any failure, including a null argument, is logged and yields null rather than partial
      // JSON.
      Logger.error(TAG, localException.getMessage(), DEBUG);
    }
    return null;
  }
}
