/*
 * Holds, as a single shared instance, the unpacked contents of an ad campaign and the animated
 * views built from it. Callers first supply the engine, which gives the scale factor and view
 * context, and the file map whose "json" entry holds main.json and whose "lua" entry holds
 * script.lua. loadResources and loadBitmaps then fill the bitmap groups, while the pending counter
 * fed through the AnimationCallback methods tells the engine when every resource has arrived.
 * Views are made from named bitmaps taken from the main, country or default group that main.json
 * names, kept under generated keys, and read or changed through numeric property codes that
 * convert between unscaled units and pixels.
 */
package com.sydeza.SydeZaSDK.model;

import android.graphics.Bitmap;

import com.sydeza.SydeZaSDK.core.AdEngine;
import com.sydeza.SydeZaSDK.core.AnimationCallback;
import com.sydeza.SydeZaSDK.tasks.factories.MLConstructFilesFactory;
import com.sydeza.SydeZaSDK.utils.JSONUtils;
import com.sydeza.SydeZaSDK.views.AbstractMLAnimatedView;
import com.sydeza.SydeZaSDK.views.ImageAnimatedView;
import com.sydeza.SydeZaSDK.views.SpriteAnimatedView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MLAdObject
  implements AnimationCallback
{
  /**
   * Key of the campaign description inside the "json" map of fileContents; every lookup parses its
   * text again.
   */
  public static final String MAIN_JSON_FILE = "main.json";
  public static final String RESOURCES_DIR = "resources";
  /**
   * Key of the script text inside the "lua" map, read by getLuaScript.
   */
  public static final String SCRIPT_LUA_FILE = "script.lua";
  /**
   * Built when the class is first loaded, so the constructor, and with it the country code, runs
   * once per process.
   */
  private static final MLAdObject instance = new MLAdObject();
  /**
   * Maps a group name taken from main.json's resources object to a map from bitmap name to Bitmap;
   * null until loadBitmaps or setBitmapGroups runs.
   */
  private HashMap bitmapGroups;
  /**
   * Lower-case country code of the default locale at construction, e.g. "de", used as a key in
   * main.json's resources object; a later locale change is not seen.
   */
  private final String country;
  private AdEngine engine;
  /**
   * Two-level map: "json" and "lua" each map a file name to that file's text.
   */
  private HashMap fileContents;
  /**
   * Resources still outstanding; set by setPending and counted down by onResourceLoaded.
   */
  private int pendingCount = 0;
  /**
   * Pixel scale copied from the engine; values from callers are multiplied by it and values handed
   * back are divided by it.
   */
  private float scale;
  /**
   * Maps a generated key such as "logo_3" to its view.
   */
  private HashMap views;

  private MLAdObject()
  {
    this.views = new HashMap();
    this.country = Locale.getDefault().getCountry().toLowerCase();
  }

  // Bitmaps are looked up in the "main" set, then the set for the device's country, then the "default" set.
  // Returns the new key, or null if no view was added.
  private String addImageView(String paramString, int paramInt1, int paramInt2)
  {
    // Size before the insert; no branch returns early, so a larger map at the end is how the
    // method tells that a view was added.
    int i = this.views.size();
    try
    {
      JSONObject localJSONObject = new JSONObject((String)((HashMap)this.fileContents.get("json")).get(MAIN_JSON_FILE));
      String str = localJSONObject.getJSONObject("resources").getString("main");
      if (((HashMap)this.bitmapGroups.get(str)).get(paramString) != null)
      {
        // Requested size is in unscaled units; e.g. 100 by 50 at scale 1.5 becomes a 150 by 75
        // pixel view.
        ImageAnimatedView localImageAnimatedView = new ImageAnimatedView(this.engine.getContextRef(), this.engine, Math.round(paramInt1 * this.scale), Math.round(paramInt2 * this.scale));
        localImageAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str)).get(paramString));
        // The suffix is the map size before the put, so the first view gets "_0", the next "_1",
        // and so on.
        this.views.put(paramString + "_" + String.valueOf(this.views.size()), localImageAnimatedView);
      }
      else if (localJSONObject.getJSONObject("resources").has(this.country))
      {
        String str1 = localJSONObject.getJSONObject("resources").getString(this.country);
        if (((HashMap)this.bitmapGroups.get(str1)).get(paramString) != null)
        {
          ImageAnimatedView localImageAnimatedView = new ImageAnimatedView(this.engine.getContextRef(), this.engine, Math.round(paramInt1 * this.scale), Math.round(paramInt2 * this.scale));
          localImageAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str1)).get(paramString));
          this.views.put(paramString + "_" + String.valueOf(this.views.size()), localImageAnimatedView);
        }
        else
        {
          String str2 = localJSONObject.getJSONObject("resources").getString("default");
          if (((HashMap)this.bitmapGroups.get(str2)).get(paramString) != null)
          {
            ImageAnimatedView localImageAnimatedView = new ImageAnimatedView(this.engine.getContextRef(), this.engine, Math.round(paramInt1 * this.scale), Math.round(paramInt2 * this.scale));
            localImageAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str2)).get(paramString));
            this.views.put(paramString + "_" + String.valueOf(this.views.size()), localImageAnimatedView);
          }
        }
      }
      else
      {
        String str1 = localJSONObject.getJSONObject("resources").getString("default");
        if (((HashMap)this.bitmapGroups.get(str1)).get(paramString) != null)
        {
          ImageAnimatedView localImageAnimatedView = new ImageAnimatedView(this.engine.getContextRef(), this.engine, Math.round(paramInt1 * this.scale), Math.round(paramInt2 * this.scale));
          localImageAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str1)).get(paramString));
          this.views.put(paramString + "_" + String.valueOf(this.views.size()), localImageAnimatedView);
        }
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    // Rebuilds the key from the new size: with 3 views stored, "logo" was put as "logo_3", size is
    // now 4, and "logo_" + (4 - 1) is returned. A JSONException leaves the size unchanged and
    // yields null.
    return this.views.size() > i ? paramString + "_" + String.valueOf(-1 + this.views.size()) : null;
  }

  /**
   * Same main, country, default order and key scheme as addImageView, but the sprite takes its
   * size from the bitmap, "default" is used only if main.json has it, and any Exception is caught;
   * the key is returned only if a view was created.
   */
  private String addSpriteView(String paramString)
  {
    String str = null;
    SpriteAnimatedView localSpriteAnimatedView = null;
    try
    {
      JSONObject localJSONObject = new JSONObject((String)((HashMap)this.fileContents.get("json")).get(MAIN_JSON_FILE));
      String str1 = localJSONObject.getJSONObject("resources").getString("main");
      if (((HashMap)this.bitmapGroups.get(str1)).get(paramString) != null)
      {
        localSpriteAnimatedView = new SpriteAnimatedView(this.engine.getContextRef(), this.engine);
        localSpriteAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str1)).get(paramString));
        this.views.put(paramString + "_" + String.valueOf(this.views.size()), localSpriteAnimatedView);
      }
      else if (localJSONObject.getJSONObject("resources").has(this.country))
      {
        String str2 = localJSONObject.getJSONObject("resources").getString(this.country);
        if (((HashMap)this.bitmapGroups.get(str2)).get(paramString) != null)
        {
          localSpriteAnimatedView = new SpriteAnimatedView(this.engine.getContextRef(), this.engine);
          localSpriteAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str2)).get(paramString));
          this.views.put(paramString + "_" + String.valueOf(this.views.size()), localSpriteAnimatedView);
        }
        else
        {
          String str3 = localJSONObject.getJSONObject("resources").getString("default");
          if (((HashMap)this.bitmapGroups.get(str3)).get(paramString) != null)
          {
            localSpriteAnimatedView = new SpriteAnimatedView(this.engine.getContextRef(), this.engine);
            localSpriteAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str3)).get(paramString));
            this.views.put(paramString + "_" + String.valueOf(this.views.size()), localSpriteAnimatedView);
          }
          else
          {
            localSpriteAnimatedView = null;
          }
        }
      }
      else if (localJSONObject.getJSONObject("resources").has("default"))
      {
        String str2 = localJSONObject.getJSONObject("resources").getString("default");
        if (((HashMap)this.bitmapGroups.get(str2)).get(paramString) != null)
        {
          localSpriteAnimatedView = new SpriteAnimatedView(this.engine.getContextRef(), this.engine);
          localSpriteAnimatedView.setBitmap((Bitmap)((HashMap)this.bitmapGroups.get(str2)).get(paramString));
          this.views.put(paramString + "_" + String.valueOf(this.views.size()), localSpriteAnimatedView);
        }
        else
        {
          localSpriteAnimatedView = null;
        }
      }
      else
      {
        localSpriteAnimatedView = null;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // str is never assigned, so the no-view case returns null.
    return localSpriteAnimatedView != null ? paramString + "_" + String.valueOf(-1 + this.views.size()) : str;
  }

  /**
   * Each getter below only forwards a fixed code to readViewProperty, whose switch decides the
   * value; e.g. getViewCenterX passes 0 and so gets the unscaled width.
   */
  private float getViewAbsHeight(String paramString)
  {
    return readViewProperty(11, paramString);
  }

  private float getViewAbsWidth(String paramString)
  {
    return readViewProperty(10, paramString);
  }

  private float getViewAlpha(String paramString)
  {
    return readViewProperty(8, paramString);
  }

  private float getViewCenterX(String paramString)
  {
    return readViewProperty(0, paramString);
  }

  private float getViewCenterY(String paramString)
  {
    return readViewProperty(1, paramString);
  }

  private float getViewHeight(String paramString)
  {
    return readViewProperty(3, paramString);
  }

  private float getViewPivotX(String paramString)
  {
    return readViewProperty(7, paramString);
  }

  private float getViewPivotY(String paramString)
  {
    return readViewProperty(9, paramString);
  }

  private float getViewRotation(String paramString)
  {
    return readViewProperty(4, paramString);
  }

  private float getViewScaleX(String paramString)
  {
    return readViewProperty(5, paramString);
  }

  private float getViewScaleY(String paramString)
  {
    return readViewProperty(6, paramString);
  }

  private float getViewWidth(String paramString)
  {
    return readViewProperty(2, paramString);
  }

  public static MLAdObject getInstance()
  {
    return instance;
  }

  public static void initObject()
  {
  }

  /**
   * Returns 0 for an unknown key or code, and for codes 0-3 on a view that is neither sprite nor
   * image. Codes 0-1 give width and height and 2-3 the centre (edge plus half size), all divided
   * by scale; e.g. x 150, width 100, scale 2 gives (50 + 150) / 2 = 100. Codes 4-9 return the
   * view's value as is, and 10-11 divide the absolute size by scale.
   */
  private float readViewProperty(int paramInt, String paramString)
  {
    AbstractMLAnimatedView localAbstractMLAnimatedView = (AbstractMLAnimatedView)this.views.get(paramString);
    if (localAbstractMLAnimatedView != null)
    {
      switch (paramInt)
      {
      case 0:
        if ((localAbstractMLAnimatedView instanceof SpriteAnimatedView))
          return localAbstractMLAnimatedView.getBitmapWidth() / this.scale;
        if ((localAbstractMLAnimatedView instanceof ImageAnimatedView))
          return ((ImageAnimatedView)localAbstractMLAnimatedView).getImageWidth() / this.scale;
        break;
      case 1:
        if ((localAbstractMLAnimatedView instanceof SpriteAnimatedView))
          return localAbstractMLAnimatedView.getBitmapHeight() / this.scale;
        if ((localAbstractMLAnimatedView instanceof ImageAnimatedView))
          return ((ImageAnimatedView)localAbstractMLAnimatedView).getImageHeight() / this.scale;
        break;
      case 2:
        if ((localAbstractMLAnimatedView instanceof SpriteAnimatedView))
          return (localAbstractMLAnimatedView.getBitmapWidth() * 0.5F + localAbstractMLAnimatedView.getX()) / this.scale;
        if ((localAbstractMLAnimatedView instanceof ImageAnimatedView))
          return (((ImageAnimatedView)localAbstractMLAnimatedView).getImageWidth() * 0.5F + localAbstractMLAnimatedView.getX()) / this.scale;
        break;
      case 3:
        if ((localAbstractMLAnimatedView instanceof SpriteAnimatedView))
          return (localAbstractMLAnimatedView.getBitmapHeight() * 0.5F + localAbstractMLAnimatedView.getY()) / this.scale;
        if ((localAbstractMLAnimatedView instanceof ImageAnimatedView))
          return (((ImageAnimatedView)localAbstractMLAnimatedView).getImageHeight() * 0.5F + localAbstractMLAnimatedView.getY()) / this.scale;
        break;
      case 4:
        return localAbstractMLAnimatedView.getOffsetX();
      case 5:
        return localAbstractMLAnimatedView.getOffsetY();
      case 6:
        return localAbstractMLAnimatedView.getLayer();
      case 7:
        return localAbstractMLAnimatedView.getRotationDegrees();
      case 8:
        return localAbstractMLAnimatedView.getAlpha();
      case 9:
        return localAbstractMLAnimatedView.getScale();
      case 10:
        return localAbstractMLAnimatedView.getAbsWidth() / this.scale;
      case 11:
        return localAbstractMLAnimatedView.getAbsHeight() / this.scale;
      default:
        break;
      }
    }
    return 0.0F;
  }

  private void setBitmapGroups(HashMap paramHashMap)
  {
    this.bitmapGroups = paramHashMap;
  }

  /**
   * Each setter below forwards a fixed code to applyViewProperty, whose switch decides what
   * changes; e.g. setViewHeight passes 3 and so sets the vertical offset.
   */
  private void setViewAlpha(String paramString, float paramFloat)
  {
    applyViewProperty(6, paramString, paramFloat);
  }

  private void setViewHeight(String paramString, float paramFloat)
  {
    applyViewProperty(3, paramString, paramFloat);
  }

  private void setViewHeightPx(String paramString, float paramFloat)
  {
    applyViewProperty(9, paramString, paramFloat);
  }

  private void setViewPivotX(String paramString, float paramFloat)
  {
    applyViewProperty(10, paramString, paramFloat);
  }

  private void setViewPivotY(String paramString, float paramFloat)
  {
    applyViewProperty(11, paramString, paramFloat);
  }

  private void setViewRotation(String paramString, float paramFloat)
  {
    applyViewProperty(4, paramString, paramFloat);
  }

  private void setViewScaleX(String paramString, float paramFloat)
  {
    applyViewProperty(5, paramString, paramFloat);
  }

  private void setViewScaleY(String paramString, float paramFloat)
  {
    applyViewProperty(7, paramString, paramFloat);
  }

  /**
   * An unknown key is ignored; otherwise the string goes to the view's loadBitmap.
   */
  private void setViewString(String paramString1, String paramString2)
  {
    AbstractMLAnimatedView localAbstractMLAnimatedView = (AbstractMLAnimatedView)this.views.get(paramString1);
    if (localAbstractMLAnimatedView != null)
      localAbstractMLAnimatedView.loadBitmap(paramString2);
  }

  /**
   * An unknown key is ignored; otherwise the view's timestamp is set.
   */
  private void setViewTime(String paramString, long paramLong)
  {
    AbstractMLAnimatedView localAbstractMLAnimatedView = (AbstractMLAnimatedView)this.views.get(paramString);
    if (localAbstractMLAnimatedView != null)
      localAbstractMLAnimatedView.setTimestamp(paramLong);
  }

  private void playView(String paramString)
  {
    ((AbstractMLAnimatedView)this.views.get(paramString)).play();
  }

  private void setViewWidth(String paramString, float paramFloat)
  {
    applyViewProperty(2, paramString, paramFloat);
  }

  private void setViewWidthPx(String paramString, float paramFloat)
  {
    applyViewProperty(8, paramString, paramFloat);
  }

  private void setViewX(String paramString, float paramFloat)
  {
    applyViewProperty(0, paramString, paramFloat);
  }

  private void setViewY(String paramString, float paramFloat)
  {
    applyViewProperty(1, paramString, paramFloat);
  }

  private void setViews(HashMap paramHashMap)
  {
    this.views = paramHashMap;
  }

  /**
   * Only the call that brings the count to exactly 0 notifies the engine; e.g. after setPending(3)
   * the third call fires. Further calls push the count below 0 and never fire again.
   */
  @Override
  public final void onResourceLoaded()
  {
    this.pendingCount--;
    if (this.pendingCount == 0)
      this.engine.onResourcesLoaded();
  }

  /**
   * Codes 0-1 turn an unscaled centre coordinate into the pixel left or top edge, 2-7 pass the
   * value through (4 rounded to an int), and 8-11 scale to pixels and round. An unknown key or
   * code changes nothing.
   */
  private void applyViewProperty(int paramInt, String paramString, float paramFloat)
  {
    AbstractMLAnimatedView localAbstractMLAnimatedView = (AbstractMLAnimatedView)this.views.get(paramString);
    if (localAbstractMLAnimatedView != null)
    {
      switch (paramInt)
      {
      case 0:
      {
        // Subtracts half the scaled bitmap width; e.g. value 100, scale 2, bitmap width 50, view
        // scale 1.5 gives 200 - 37.5 = 162.5.
        float f = paramFloat * this.scale;
        if ((localAbstractMLAnimatedView instanceof SpriteAnimatedView))
          f -= localAbstractMLAnimatedView.getBitmapWidth() * localAbstractMLAnimatedView.getScale() / 2.0F;
        else if ((localAbstractMLAnimatedView instanceof ImageAnimatedView))
          f -= ((ImageAnimatedView)localAbstractMLAnimatedView).getImageWidth() * localAbstractMLAnimatedView.getScale() / 2.0F;
        localAbstractMLAnimatedView.setX(f);
        break;
      }
      case 1:
      {
        float f = paramFloat * this.scale;
        if ((localAbstractMLAnimatedView instanceof SpriteAnimatedView))
          f -= localAbstractMLAnimatedView.getBitmapHeight() * localAbstractMLAnimatedView.getScale() / 2.0F;
        else if ((localAbstractMLAnimatedView instanceof ImageAnimatedView))
          f -= ((ImageAnimatedView)localAbstractMLAnimatedView).getImageHeight() * localAbstractMLAnimatedView.getScale() / 2.0F;
        localAbstractMLAnimatedView.setY(f);
        break;
      }
      case 2:
        localAbstractMLAnimatedView.setOffsetX(paramFloat);
        break;
      case 3:
        localAbstractMLAnimatedView.setOffsetY(paramFloat);
        break;
      case 4:
        // Math.round rounds halves up, so 2.5 becomes layer 3.
        localAbstractMLAnimatedView.setLayer(Math.round(paramFloat));
        break;
      case 5:
        localAbstractMLAnimatedView.setRotationDegrees(paramFloat);
        break;
      case 6:
        localAbstractMLAnimatedView.setAlpha(paramFloat);
        break;
      case 7:
        localAbstractMLAnimatedView.setScale(paramFloat);
        break;
      case 8:
        // Codes 8-11 scale then round; e.g. 10 at scale 1.5 becomes 15.
        localAbstractMLAnimatedView.setMode(Math.round(this.scale * paramFloat));
        break;
      case 9:
        localAbstractMLAnimatedView.setIndex(Math.round(this.scale * paramFloat));
        break;
      case 10:
        localAbstractMLAnimatedView.setPriority(Math.round(this.scale * paramFloat));
        break;
      case 11:
        localAbstractMLAnimatedView.setPivotY(Math.round(this.scale * paramFloat));
        break;
      default:
        break;
      }
    }
  }

  /**
   * Each stored view is passed to the engine's removeAnimatedView before the map is dropped; the
   * fresh map makes new keys start again at suffix "_0".
   */
  public final void clearViews()
  {
    Iterator localIterator = this.views.entrySet().iterator();
    while (localIterator.hasNext())
      this.engine.removeAnimatedView((AbstractMLAnimatedView)((Map.Entry)localIterator.next()).getValue());
    // System.gc only asks the VM to collect and gives no guarantee that bitmaps are freed.
    System.gc();
    this.views = new HashMap();
    System.gc();
  }

  private HashMap getBitmapGroups()
  {
    return this.bitmapGroups;
  }

  /**
   * Same main, country, default order as the view builders, but default is tried whenever neither
   * main nor country holds the name; a name found nowhere, or a JSONException, yields null.
   */
  public final Bitmap getBitmap(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject((String)((HashMap)this.fileContents.get("json")).get(MAIN_JSON_FILE));
      String str1 = localJSONObject.getJSONObject("resources").getString("main");
      if (((HashMap)this.bitmapGroups.get(str1)).get(paramString) != null)
        return (Bitmap)((HashMap)this.bitmapGroups.get(str1)).get(paramString);
      if (localJSONObject.getJSONObject("resources").has(this.country))
      {
        String str2 = localJSONObject.getJSONObject("resources").getString(this.country);
        if (((HashMap)this.bitmapGroups.get(str2)).get(paramString) != null)
          return (Bitmap)((HashMap)this.bitmapGroups.get(str2)).get(paramString);
      }
      String str3 = localJSONObject.getJSONObject("resources").getString("default");
      if (((HashMap)this.bitmapGroups.get(str3)).get(paramString) != null)
        return (Bitmap)((HashMap)this.bitmapGroups.get(str3)).get(paramString);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return null;
  }

  private HashMap getFileContents()
  {
    return this.fileContents;
  }

  /**
   * Returns null when main.json does not parse, and loadBitmaps passes that result on unchanged.
   */
  private JSONObject getMainJson()
  {
    JSONObject localJSONObject;
    try
    {
      localJSONObject = new JSONObject((String)((HashMap)this.fileContents.get("json")).get(MAIN_JSON_FILE));
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      localJSONObject = null;
    }
    return localJSONObject;
  }

  /**
   * Requires setFileContents with a "lua" map to have run first.
   */
  public final String getLuaScript()
  {
    return (String)((HashMap)this.fileContents.get("lua")).get(SCRIPT_LUA_FILE);
  }

  private HashMap getViews()
  {
    return this.views;
  }

  @Override
  public final void onResourceFailed()
  {
    // Reports failure at once and leaves pendingCount as it is.
    this.engine.onResourcesFailed();
  }

  /**
   * Replaces the whole bitmapGroups map with one built from main.json and the given list, passing
   * this object in as the AnimationCallback; fileContents must be set first.
   */
  public final void loadBitmaps(List paramList)
  {
    this.bitmapGroups = JSONUtils.getMLRessourcesMap(getMainJson(), paramList, this);
  }

  /**
   * Starts loading through the factory, with this object as first argument and the fixed name
   * "sydezaCampaign".
   */
  public final void loadResources(List paramList)
  {
    MLConstructFilesFactory.getRessource(this, paramList, "sydezaCampaign").startLoading();
  }

  /**
   * Must run before views are added or properties converted; scale is copied here once and not
   * refreshed.
   */
  public final void setEngine(AdEngine paramAdEngine)
  {
    this.engine = paramAdEngine;
    this.scale = this.engine.getScaleFactor();
  }

  public final void setFileContents(HashMap paramHashMap)
  {
    this.fileContents = paramHashMap;
  }

  /**
   * Overwrites any count still outstanding, so the countdown restarts from the given value.
   */
  @Override
  public final void setPending(int paramInt)
  {
    this.pendingCount = paramInt;
  }
}
