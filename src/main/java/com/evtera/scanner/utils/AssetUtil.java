/*
 * Loads JSON files bundled in the app's assets and parses them with Gson into PlantMaintainData,
 * returning its PlantInfo list. The two public loaders differ only in the asset file name they
 * read.
 */
package com.evtera.scanner.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.reflect.TypeToken;
import com.evtera.scanner.model.PlantInfo;
import com.evtera.scanner.model.PlantMaintainData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import rxhttp.wrapper.utils.GsonUtil;

public class AssetUtil {

  public static String getJson(String file, Context context) {
    StringBuilder sb = new StringBuilder();
    AssetManager assetManager = context.getAssets();
    try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(file)))) {
      String str;
      // readLine strips line terminators, so the lines are joined with no separators; JSON still
      // parses because newlines between tokens are only whitespace.
      while ((str = bf.readLine()) != null) {
        sb.append(str);
      }
    } catch (IOException e) {
      // On a read failure the error is only printed, and whatever text was read so far is
      // returned, which may be empty.
      e.printStackTrace();
    }
    return sb.toString();
  }

  public static List<PlantInfo> getPlantMaintain(Context context) {
    String maintain = getJson("plant.json", context);
    // The anonymous TypeToken subclass carries the target type to Gson at runtime.
    PlantMaintainData plantMaintainData = GsonUtil.getObject(maintain, new TypeToken<PlantMaintainData>() {}.getType());
    return plantMaintainData.getData();
  }

  public static List<PlantInfo> getFlowerWord(Context context) {
    String maintain = getJson("flower.json", context);
    PlantMaintainData plantMaintainData = GsonUtil.getObject(maintain, new TypeToken<PlantMaintainData>() {}.getType());
    return plantMaintainData.getData();
  }
}
