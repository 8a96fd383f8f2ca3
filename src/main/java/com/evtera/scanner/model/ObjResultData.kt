package com.evtera.scanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/*
 * Object recognition results, named as in the JSON of the image recognition responses they are
 * parsed from, holding only what Image2ObjResultAct shows.
 */

/** General object (types 0 and 17): keywords with their scores. */
@Parcelize
data class ImageDetectData(val result: List<DetectKeyword>?) : Parcelable

@Parcelize
data class DetectKeyword(val keyword: String?, val score: String?, val root: String?) : Parcelable

/** Plant and flower (types 8 and 12). */
@Parcelize
data class DetectPlantData(val result: List<DetectName>?) : Parcelable

/** Animal (type 9). */
@Parcelize
data class DetectAnimalData(val result: List<DetectName>?) : Parcelable

/** Fruit and vegetable (type 10). */
@Parcelize
data class DetectIngredientData(val result: List<DetectName>?) : Parcelable

@Parcelize
data class DetectName(val name: String?, val score: String?) : Parcelable

/** Brand logo (type 13). */
@Parcelize
data class ImageLogoData(val result: List<LogoResult>?) : Parcelable

@Parcelize
data class LogoResult(val name: String?, val probability: String?) : Parcelable

/** Dish (type 14): names with their calories. */
@Parcelize
data class ImageDishData(val result: List<DishResult>?) : Parcelable

@Parcelize
data class DishResult(val name: String?, val calorie: String?, val probability: String?) : Parcelable

/** Landmark (type 15). */
@Parcelize
data class ImageLandmarkData(val result: LandmarkResult?) : Parcelable

@Parcelize
data class LandmarkResult(val landmark: String?) : Parcelable

/** Currency (type 16): its name and denomination. */
@Parcelize
data class ImageCurrencyData(val result: CurrencyResult?) : Parcelable

@Parcelize
data class CurrencyResult(val currencyName: String?, val currencyDenomination: String?) : Parcelable
