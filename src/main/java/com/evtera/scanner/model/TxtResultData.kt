package com.evtera.scanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/*
 * Text recognition results read by Image2TxtResultAct, named as in the JSON of the OCR responses
 * they are parsed from.
 */

@Parcelize
data class Words(val words: String?) : Parcelable

/** Bank card. */
@Parcelize
data class DetectBankData(val result: BankResult?) : Parcelable

@Parcelize
data class BankResult(val bank_name: String?, val bank_card_number: String?) : Parcelable

/** Driving licence. */
@Parcelize
data class DetectDriverData(val words_result: DriverWords) : Parcelable

@Parcelize
data class DriverWords(
    val 住址: Words?,
    val 准驾车型: Words?,
    val 至: Words?,
    val 出生日期: Words?,
    val 证号: Words?,
    val 初次领证日期: Words?,
    val 国籍: Words?,
    val 性别: Words?,
    val 有效期限: Words?,
) : Parcelable

/** ID card. */
@Parcelize
data class DetectIDData(val words_result: IDWords?) : Parcelable

@Parcelize
data class IDWords(
    val 姓名: Words?,
    val 公民身份号码: Words?,
    val 性别: Words?,
    val 出生: Words?,
    val 民族: Words?,
    val 住址: Words?,
) : Parcelable

/** Handwriting and web words. */
@Parcelize
data class DetectWordData(val words_result_num: Int?, val words_result: List<Words>?) : Parcelable

/** QR and bar codes. */
@Parcelize
data class DetectQRData(val codes_result: List<QRCode>?) : Parcelable

@Parcelize
data class QRCode(val type: String?, val text: List<String>?) : Parcelable
