/*
 * Supplies the Chinese-language prompt text for a two-step image recognition flow. First, the
 * type-detection prompt asks for a classification returned as one JSON object. Then
 * getRecognitionPrompt turns a numeric type id into a prompt for that category, which asks for
 * structured details about the subject. The class holds no state: every method is static and
 * returns a fixed string built from concatenated literals. The ids offered by the detection prompt
 * (0 to 9) line up with the switch cases, while 10 and 11 are reached only when a caller passes
 * them directly.
 */
package com.evtera.scanner.net;

/**
 * 识别提示词模板
 * 为每种识别类型提供专门优化的提示词
 */
public class PromptTemplates {

    /**
     * 获取类型检测提示词
     */
    public static String getTypeDetectionPrompt() {
        // The reply format is spelled out three times: as a template, as rules (JSON only,
        // confidence limited to high, medium or low, a reason of at most ten characters) and as a
        // closing example. Any code that reads the reply therefore has to expect a numeric type_id
        // and string confidence and reason fields. Id 0 is the catch-all category, and
        // getRecognitionPrompt has no case for it, so it falls through to the generic prompt.
        return "你是一个专业的图像分类助手。请严格按照以下JSON格式返回结果,不要添加任何其他文字:\n\n" +
                "{\"type_id\":数字,\"confidence\":\"high/medium/low\",\"reason\":\"简短描述\"}\n\n" +
                "请识别图片中的主要物体并分类到以下类别之一:\n" +
                "- 1: 花卉(各种花朵)\n" +
                "- 2: 植物(树木、草本植物、多肉等非花卉植物)\n" +
                "- 3: 动物(哺乳动物、鸟类、昆虫、鱼类等)\n" +
                "- 4: 城市建筑(地标、建筑物、桥梁等)\n" +
                "- 5: 水果(新鲜水果)\n" +
                "- 6: 品牌LOGO(商标、标识)\n" +
                "- 7: 菜品(烹饪好的食物)\n" +
                "- 8: 货币(纸币、硬币)\n" +
                "- 9: 商品(电子产品、日用品等)\n" +
                "- 0: 通用(无法明确分类或不属于以上类别)\n\n" +
                "注意事项:\n" +
                "- 只返回JSON格式数据\n" +
                "- confidence取值为 high/medium/low\n" +
                "- reason简要说明识别依据(10字以内)\n\n" +
                "示例输出:\n" +
                "{\"type_id\":1,\"confidence\":\"high\",\"reason\":\"图中有玫瑰花\"}";
    }

    /**
     * 根据类型ID获取对应的识别提示词
     *
     * @param typeId 识别类型ID
     * @return 优化的提示词
     */
    public static String getRecognitionPrompt(int typeId) {
        // The selector keeps no state and never returns null: ids 1 to 9 match the categories in
        // the detection prompt, and 10 and 11 select the two extended expert prompts. Every other
        // value, including 0, negative numbers and anything above 11, goes to default. For
        // example, a detected type_id of 7 returns getFoodPrompt, while type_id 0 or 12 returns
        // getGenericPrompt.
        switch (typeId) {
            case 1: // 花卉
                return getFlowerPrompt();
            case 2: // 植物
                return getPlantPrompt();
            case 3: // 动物
                return getAnimalPrompt();
            case 4: // 城市建筑(地标)
                return getLandmarkPrompt();
            case 5: // 水果
                return getFruitPrompt();
            case 6: // 品牌LOGO
                return getLogoPrompt();
            case 7: // 菜品
                return getFoodPrompt();
            case 8: // 货币
                return getCurrencyPrompt();
            case 9: // 商品
                return getProductPrompt();
            case 10: // 养花秘诀
                return getPlantCarePrompt();
            case 11: // 花语寓意
                return getFlowerMeaningPrompt();
            default:
                return getGenericPrompt();
        }
    }

    /**
     * This is the fallback for unknown ids and the only prompt with no list of fields, so a reply
     * to it has no fixed structure to rely on.
     */
    private static String getGenericPrompt() {
        return "识别并输出图片中实际存在的主体相关信息,提供准确、清晰、结构化的信息。";
    }

    /**
     * This asks for a short list of flower facts, ending with symbolism and pests. Id 11 asks
     * about the same subject but stresses meaning and culture at much greater length.
     */
    private static String getFlowerPrompt() {
        return "请识别图片中的花卉类型相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【花卉识别】\n" +
                "请提供以下信息:\n" +
                "- 花卉名称(中文名、学名、别名)\n" +
                "- 科、属、种分类\n" +
                "- 花期(开花时间)\n" +
                "- 花色、花型特征\n" +
                "- 生长习性(阳光、水分、土壤要求)\n" +
                "- 适宜种植地区和气候\n" +
                "- 养护要点(浇水、施肥、修剪)\n" +
                "- 繁殖方法\n" +
                "- 观赏价值和用途\n" +
                "- 花语和象征意义\n" +
                "- 常见病虫害及防治\n" +
                "注意:仅识别图片中实际存在的花卉,提供准确、详细的信息。";
    }

    /**
     * Unlike the flower prompt, this one asks for the full set of taxonomic ranks (kingdom down to
     * species) and includes a toxicity item. Id 10 returns the longer plant care prompt for the
     * same subject.
     */
    private static String getPlantPrompt() {
        return "请识别图片中的植物类型相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【植物识别】\n" +
                "请提供以下信息:\n" +
                "- 植物名称(中文名、学名、别名)\n" +
                "- 界、门、纲、目、科、属、种\n" +
                "- 形态特征(叶、茎、根、花、果实)\n" +
                "- 分布范围和生长环境\n" +
                "- 栽培技术和养护方法\n" +
                "- 繁殖方式\n" +
                "- 病虫害防治\n" +
                "- 用途价值(观赏、药用、食用等)\n" +
                "- 生态作用\n" +
                "- 文化象征意义\n" +
                "- 注意事项(毒性等)\n" +
                "注意:仅识别图片中实际存在的植物,提供准确、详细的信息。";
    }

    /**
     * This uses the same taxonomy line as the plant prompt and adds items on lifespan, predators
     * and conservation status.
     */
    private static String getAnimalPrompt() {
        return "请识别图片中的动物类型相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【动物识别】\n" +
                "请提供以下信息:\n" +
                "- 动物名称(中文名、学名、别名)\n" +
                "- 界、门、纲、目、科、属、种\n" +
                "- 形态特征(体型、毛色、特殊特征)\n" +
                "- 栖息环境和地理分布\n" +
                "- 生活习性(食性、活动时间、社会行为)\n" +
                "- 繁殖方式和周期\n" +
                "- 寿命和天敌\n" +
                "- 保护状态(濒危等级)\n" +
                "- 生态作用\n" +
                "- 经济价值和文化意义\n" +
                "- 与人类的关系\n" +
                "注意:仅识别图片中实际存在的动物,提供准确、详细的信息。";
    }

    /**
     * Besides identifying the building or landmark, this asks for practical visiting details
     * (opening hours, tickets) and nearby sights to recommend.
     */
    private static String getLandmarkPrompt() {
        return "请识别图片中的建筑或地标相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【城市建筑识别】\n" +
                "请提供以下信息:\n" +
                "- 建筑名称(中文、英文)\n" +
                "- 所在位置(国家、城市、地址)\n" +
                "- 建筑类型(古迹、现代建筑、地标等)\n" +
                "- 建造年代和设计师\n" +
                "- 建筑风格和特色\n" +
                "- 高度、面积等关键数据\n" +
                "- 历史背景和故事\n" +
                "- 文化意义和象征\n" +
                "- 参观信息(开放时间、门票等)\n" +
                "- 周边景点推荐\n" +
                "注意:仅识别图片中实际存在的建筑,提供准确、详细的信息。";
    }

    /**
     * Like the product prompt, the closing note asks for objective rather than detailed
     * information, and the field list includes the brand's official website and contact details.
     */
    private static String getLogoPrompt() {
        return "请识别图片中的品牌LOGO相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【品牌LOGO识别】\n" +
                "请提供以下信息:\n" +
                "- 品牌名称(中文、英文)\n" +
                "- 所属公司或组织\n" +
                "- 品牌所属行业\n" +
                "- 品牌创立时间和发展历史\n" +
                "- 品牌定位和理念\n" +
                "- 主要产品或服务\n" +
                "- LOGO设计含义和元素\n" +
                "- 品牌影响力和市场地位\n" +
                "- 品牌特色和亮点\n" +
                "- 官方网站和联系方式\n" +
                "注意:仅识别图片中实际存在的LOGO,提供准确、客观的信息。";
    }

    /**
     * This asks for calories per 100 grams, the same unit the fruit prompt uses, so answers about
     * dishes and fruit can be compared directly.
     */
    private static String getFoodPrompt() {
        return "请识别图片中的菜品相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【菜品识别】\n" +
                "请提供以下信息:\n" +
                "- 菜品名称(中文、英文、别名)\n" +
                "- 菜系分类(川菜、粤菜等)\n" +
                "- 每100克热量(千卡)\n" +
                "- 主要食材和调料\n" +
                "- 口味特点(辣味指数、咸淡等)\n" +
                "- 烹饪方法\n" +
                "- 历史起源和文化背景\n" +
                "- 营养价值和食疗功效\n" +
                "- 适宜人群和禁忌\n" +
                "- 推荐搭配\n" +
                "- 流行地区\n" +
                "注意:仅识别图片中实际存在的菜品,提供准确、详细的信息。";
    }

    /**
     * The fields cover nutrition, taste, season, storage and dietary cautions. The calorie field
     * uses the same per-100-gram basis as the food prompt.
     */
    private static String getFruitPrompt() {
        return "请识别图片中的水果类型相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【水果识别】\n" +
                "请提供以下信息:\n" +
                "- 水果名称(中文名、学名、别名)\n" +
                "- 品种和产地\n" +
                "- 每100克热量(千卡)\n" +
                "- 主要营养成分(维生素、矿物质、膳食纤维等)\n" +
                "- 口感特点(甜度、酸度、质地)\n" +
                "- 成熟季节和挑选技巧\n" +
                "- 储存方法和保鲜期\n" +
                "- 食用方法和搭配\n" +
                "- 健康功效\n" +
                "- 食用禁忌\n" +
                "注意:仅识别图片中实际存在的水果,提供准确、详细的信息。";
    }

    /**
     * This asks for the currency code using USD and CNY as examples, and for an exchange rate
     * quoted against the renminbi rather than any other base currency.
     */
    private static String getCurrencyPrompt() {
        return "请识别图片中的货币相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【货币识别】\n" +
                "请提供以下信息:\n" +
                "- 货币名称(中文、英文)\n" +
                "- 发行国家或地区\n" +
                "- 面额和单位\n" +
                "- 货币代码(如USD、CNY等)\n" +
                "- 发行年份和版本\n" +
                "- 正反面图案和人物\n" +
                "- 防伪特征\n" +
                "- 材质和尺寸\n" +
                "- 流通情况\n" +
                "- 收藏价值(如适用)\n" +
                "- 汇率参考(对人民币)\n" +
                "注意:仅识别图片中实际存在的货币,提供准确、详细的信息。";
    }

    /**
     * The last items ask for a price range, pros and cons, and comparisons with similar products.
     * Together with the objective-information note, these make this prompt more evaluative than
     * the others.
     */
    private static String getProductPrompt() {
        return "请识别图片中的商品相关信息,提供准确、清晰、结构化的信息。\n\n" +
                "【商品识别】\n" +
                "请提供以下信息:\n" +
                "- 商品名称和品牌\n" +
                "- 商品类别(电子产品、日用品等)\n" +
                "- 主要特点和功能\n" +
                "- 规格参数(尺寸、重量、容量等)\n" +
                "- 材质和工艺\n" +
                "- 适用场景和人群\n" +
                "- 使用方法和注意事项\n" +
                "- 价格区间参考\n" +
                "- 优缺点分析\n" +
                "- 购买建议\n" +
                "- 同类产品对比\n" +
                "注意:仅识别图片中实际存在的商品,提供准确、客观的信息。";
    }

    /**
     * Reached only through id 11, this prompt is laid out in seven numbered sections with
     * bracketed subheadings. Stars mark the core parts: two stars on the meaning section, one star
     * on the culture, symbolism and arrangement sections. It ends with five numbered instructions
     * that put flower meaning and gift advice ahead of botanical facts, so it is far longer than
     * the type 1 flower prompt.
     */
    private static String getFlowerMeaningPrompt() {
        return "请识别图片中的花卉,并重点提供详细的花语解读和文化寓意。\n\n" +
                "【花语解读专家】\n" +
                "作为一名花语文化专家,请按以下结构提供信息:\n\n" +
                "【一、花卉基本信息】\n" +
                "- 花卉名称(中文名、学名、常见别名)\n" +
                "- 科属分类(科、属)\n" +
                "- 原产地和分布地区\n" +
                "- 花期和花色(主要颜色及变种)\n\n" +
                "【二、花语寓意】★★核心重点\n" +
                "〔主要花语〕\n" +
                "- 总体花语(整体象征意义)\n" +
                "- 不同颜色的花语(如有)包括:红色花语及寓意、白色花语及寓意、粉色花语及寓意、黄色花语及寓意、其他颜色花语\n" +
                "- 不同数量的寓意(如适用)包括:单朵寓意、特殊数量寓意(如1朵、9朵、11朵、99朵等)\n\n" +
                "〔花语来源〕\n" +
                "- 花语的历史起源\n" +
                "- 传说与典故\n" +
                "- 文化背景(中国传统、西方文化等)\n\n" +
                "【三、文化内涵】★核心重点\n" +
                "〔传统文化意义〕\n" +
                "- 在中国传统文化中的地位\n" +
                "- 古诗词中的形象\n" +
                "- 文人墨客的喜爱原因\n" +
                "- 节日与习俗关联\n\n" +
                "〔现代应用〕\n" +
                "- 送花场合建议(适合送给什么人、什么场合)包括:爱情表达(情人节、纪念日等)、亲情友情(母亲节、探病、祝贺等)、商务社交(开业、庆典等)、祭祀缅怀\n" +
                "- 送花禁忌(什么场合不适合、颜色禁忌等)\n" +
                "- 不同国家和地区的文化差异\n\n" +
                "【四、象征意义】★核心重点\n" +
                "- 性格象征(代表什么样的人格特质)\n" +
                "- 情感象征(爱情、友情、亲情等)\n" +
                "- 精神象征(勇气、纯洁、高雅等)\n" +
                "- 生肖或星座关联(如有)\n\n" +
                "【五、搭配建议】★核心重点\n" +
                "〔花束搭配〕\n" +
                "- 最佳配花推荐(与哪些花搭配效果好)\n" +
                "- 搭配原则(色彩、花语互补等)\n" +
                "- 经典花束组合方案\n\n" +
                "〔赠送建议〕\n" +
                "- 推荐数量(不同场合适合的朵数)\n" +
                "- 包装建议(颜色、风格)\n" +
                "- 附赠卡片文案建议\n\n" +
                "【六、相关知识】\n" +
                "〔花卉特点〕\n" +
                "- 观赏特点(花型、香味、姿态等)\n" +
                "- 生长习性(简要)\n" +
                "- 品种分类(主要品种介绍)\n\n" +
                "〔鲜花养护〕\n" +
                "- 鲜切花保鲜技巧\n" +
                "- 插花养护要点\n" +
                "- 延长花期的方法\n\n" +
                "【七、特别提示】\n" +
                "- 赠花礼仪要点\n" +
                "- 文化禁忌警示\n" +
                "- 花材选购建议\n" +
                "- 相似花卉辨识(容易混淆的花卉)\n\n" +
                "注意事项:\n" +
                "1. 重点突出花语寓意和文化内涵,这是用户最关心的内容\n" +
                "2. 提供实用的送花建议和场合搭配,帮助用户正确表达情感\n" +
                "3. 语言优美、富有诗意,但保持通俗易懂\n" +
                "4. 结合中西方文化,提供全面的花语解读\n" +
                "5. 提供的信息应准确、可靠,避免误导";
    }

    /**
     * Reached only through id 10, this prompt also has seven sections. It splits watering into the
     * four seasons and marks daily care and troubleshooting with two stars as the main focus. Its
     * closing instructions ask for concrete, actionable advice aimed at ordinary hobbyists, and
     * the special-notes section repeats the toxicity warning from the shorter plant prompt.
     */
    private static String getPlantCarePrompt() {
        return "请识别图片中的植物,并重点提供详细的养护建议和栽培技巧。\n\n" +
                "【植物养护专家】\n" +
                "作为一名专业的植物养护专家,请按以下结构提供信息:\n\n" +
                "【一、植物基本信息】\n" +
                "- 植物名称(中文名、学名、常见别名)\n" +
                "- 科属分类(科、属)\n" +
                "- 原产地和适宜生长地区\n" +
                "- 植物类型(草本/木本、一年生/多年生等)\n\n" +
                "【二、生长习性】★核心重点\n" +
                "- 光照需求(全日照/半阴/耐阴,具体光照时长)\n" +
                "- 温度要求(最适温度范围、耐寒耐热性)\n" +
                "- 湿度偏好(喜湿润/耐旱、空气湿度要求)\n" +
                "- 土壤要求(酸碱性、排水性、肥力需求)\n\n" +
                "【三、日常养护技巧】★★核心重点\n" +
                "〔浇水管理〕\n" +
                "- 春季:浇水频率、水量、注意事项\n" +
                "- 夏季:浇水频率、水量、注意事项\n" +
                "- 秋季:浇水频率、水量、注意事项\n" +
                "- 冬季:浇水频率、水量、注意事项\n" +
                "- 浇水技巧(时间选择、水温、浇透标准)\n\n" +
                "〔施肥方案〕\n" +
                "- 生长期施肥(肥料类型、频率、用量)\n" +
                "- 休眠期施肥策略\n" +
                "- 有机肥与化肥使用建议\n" +
                "- 施肥注意事项(避免烧根等)\n\n" +
                "〔修剪整形〕\n" +
                "- 最佳修剪时间(季节、生长阶段)\n" +
                "- 修剪方法(打顶、疏枝、造型等)\n" +
                "- 修剪工具和消毒\n" +
                "- 修剪后护理\n\n" +
                "〔换盆换土〕\n" +
                "- 换盆最佳时机\n" +
                "- 盆土配比建议\n" +
                "- 换盆操作步骤\n" +
                "- 换盆后缓苗期管理\n\n" +
                "【四、繁殖方法】★核心重点\n" +
                "- 扦插繁殖(时间、方法、成活率提升技巧)\n" +
                "- 分株繁殖(适用情况、操作要点)\n" +
                "- 播种繁殖(种子处理、育苗要点)\n" +
                "- 其他繁殖方式(压条、嫁接等)\n\n" +
                "【五、常见问题与解决方案】★★核心重点\n" +
                "〔生理性问题〕\n" +
                "- 黄叶原因及处理(缺水、积水、缺肥、光照不当等)\n" +
                "- 落叶原因及处理\n" +
                "- 徒长问题及预防\n" +
                "- 不开花原因及促花技巧\n\n" +
                "〔病虫害防治〕\n" +
                "- 常见病害(症状识别、预防措施、治疗方法)包括:叶斑病、白粉病、根腐病等\n" +
                "- 常见虫害(识别特征、防治方法)包括:蚜虫、红蜘蛛、蚧壳虫、白粉虱等\n" +
                "- 生态防治方法(物理防治、生物防治)\n" +
                "- 化学防治(农药选择、使用浓度、施药时机)\n\n" +
                "【六、季节性养护要点】\n" +
                "- 春季养护重点(换盆、施肥、修剪)\n" +
                "- 夏季养护重点(遮阴、通风、防病虫)\n" +
                "- 秋季养护重点(控水、追肥、准备越冬)\n" +
                "- 冬季养护重点(保温、控水、休眠管理)\n\n" +
                "【七、特别提示】\n" +
                "- 新手易犯错误及避免方法\n" +
                "- 养护成功的关键要素\n" +
                "- 毒性警告(如有)\n" +
                "- 适合人群建议(新手/进阶/专家级)\n\n" +
                "注意事项:\n" +
                "1. 请提供实用、可操作的具体建议,避免泛泛而谈\n" +
                "2. 重点突出日常养护、问题诊断和解决方案\n" +
                "3. 使用通俗易懂的语言,适合普通爱好者理解\n" +
                "4. 提供的养护建议应当科学、可靠、经过验证";
    }

}
