package com.evtera.scanner.model

/**
 * One entry of assets/plant.json or flower.json: a title and its HTML content.
 */
data class PlantInfo(val title: String?, val content: String?)

/**
 * The shape of both asset files: {"data":[PlantInfo...]}.
 */
data class PlantMaintainData(val data: List<PlantInfo>)
