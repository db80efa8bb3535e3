/*
 * Builds the sixty-four-hexagram table by joining the names with three other tables row by row. It
 * also turns a divination's line states into the display state for the primary and the changed
 * hexagram. buildHexagramDisplayState looks up the six-digit code and flips the moving lines to
 * get the changed code. It then fills each line's relation, najia, hidden spirit and six god. The
 * getBian helpers find the changed hexagram's rows by its name to give line-by-line details.
 */
package com.example.liuyao2026

/**
 * 六十四卦总表（BAGUA），与 LiuYaoBaguabiangzData 等三表同序同行。每行：
 * 0 卦名（宫名 + "：" + 卦名，如 "乾宫：乾为天"），1..6 自上而下各爻六亲 + 纳甲 + 世/应（如 "父母壬戌土世"），
 * 7..10 两组伏神（自下而上的爻位与 "妻财甲寅木"，"0" 表示无），11 六位卦码。
 * 只有卦名是数据，其余各列由三张旧表推出：纳甲取自 LiuYaoBaguabiangzData，六亲由 LiuYaoBaguaganzhiData 的
 * 五行经 liunum 得出，世/应取自 LiuYaoBaguabianData。
 */
object LiuYaoBaguaData {
    /**
     * Each palace owns eight consecutive names, so row i belongs to palace i / 8. For example, row
     * 17 (火山旅) gives 17 / 8 = 2, which is 离.
     */
    private val palaceNames = listOf("乾", "兑", "离", "震", "巽", "坎", "艮", "坤")

    private val names = listOf(
        "乾为天", "天风姤", "天山遁", "天地否", "风地观", "山地剥", "火地晋", "火天大有",
        "兑为泽", "泽水困", "泽地萃", "泽山咸", "水山蹇", "地山谦", "雷山小过", "雷泽归妹",
        "离为火", "火山旅", "火风鼎", "火水未济", "山水蒙", "风水涣", "天水讼", "天火同人",
        "震为雷", "雷地豫", "雷水解", "雷风恒", "地风升", "水风井", "泽风大过", "泽雷随",
        "巽为风", "风天小畜", "风火家人", "风雷益", "天雷无妄", "火雷噬嗑", "山雷颐", "山风蛊",
        "坎为水", "水泽节", "水雷屯", "水火既济", "泽火革", "雷火丰", "地火明夷", "地水师",
        "艮为山", "山火贲", "山天大畜", "山泽损", "火泽睽", "天泽履", "风泽中孚", "风山渐",
        "坤为地", "地雷复", "地泽临", "地天泰", "雷天大壮", "泽天夬", "水天需", "水地比"
    )

    /**
     * Built eagerly when the object is first used. Each of the three source tables needs at least
     * 64 rows in the same order, or the indexing throws.
     */
    val data: List<List<String>> = names.mapIndexed { i, name ->
        val najia = LiuYaoBaguabiangzData.data[i]
        val wuxing = LiuYaoBaguaganzhiData.data[i]
        val marks = LiuYaoBaguabianData.data[i]
        // Columns 1..6 each join three parts: the relation from the palace element wuxing[0]
        // against the line's element, the najia text, and a 世/应 suffix when the mark column ends
        // in one.
        val lines = (1..6).map { col -> liuqinName(wuxing[0], wuxing[col]) + najia[col] + shiYingMark(marks[col]) }
        // 伏神文字只取纳甲（有一行的文字已带六亲），六亲按伏神五行重新从本宫算出。
        val fushen = listOf(7, 9).flatMap { col ->
            if (najia[col] == "0") listOf("0", "0")
            else listOf(najia[col], liuqinName(wuxing[0], wuxing[col + 1].takeLast(1)) + najia[col + 1].trim('　').takeLast(3))
        }
        // Row layout: the name at index 0, six lines at 1..6, four hidden-spirit entries at 7..10,
        // and the code at index 11.
        listOf("${palaceNames[i / 8]}宫：$name") + lines + fushen + najia[11]
    }
}

/**
 * Index 0 is empty, so a liunum result of 0 leaves the relation blank.
 */
private val liuqinNames = listOf("", "父母", "兄弟", "官鬼", "妻财", "子孙")

private val sixGods = listOf("青龙", "朱雀", "勾陈", "螣蛇", "白虎", "玄武")

/** 日干起六神：甲乙青龙，丙丁朱雀，戊勾陈，己螣蛇，庚辛白虎，壬癸玄武。 */
private val sixGodStart = mapOf("甲" to 0, "乙" to 0, "丙" to 1, "丁" to 1, "戊" to 2, "己" to 3, "庚" to 4, "辛" to 4, "壬" to 5, "癸" to 5)

/** 本宫五行与爻五行（1 水 2 火 3 木 4 金 5 土）定六亲。 */
private fun liuqinName(palace: String, element: String): String = liuqinNames[LiuYaoAllArrays.liunum(palace, element)]

/**
 * Keeps the last character only when it is 世 or 应; any other description, empty included, gives an
 * empty string.
 */
private fun shiYingMark(description: String): String = description.takeLast(1).takeIf { it == "世" || it == "应" }.orEmpty()

/** 六位卦码，上爻在前；阳爻（1、3）为 "1"，阴爻（0、2）为 "0"。 */
fun generateHexagramCode(yaoStates: List<Int>): String = yaoStates.joinToString("") { if (it == 1 || it == 3) "1" else "0" }

/**
 * 排出本卦与变卦。yaoInfos 上爻在前，position 为自下而上的爻位（上爻 6）；ganzhi 为六亲 + 纳甲 + 世/应，
 * 伏神在表中该爻无伏神时为空，六神由日干起于初爻。卦码不在表中时得到空卦名、无爻。
 */
fun buildHexagramDisplayState(data: DivinationData, code: String): HexagramDisplayState {
    val row = LiuYaoAllArrays.findGuaIndex(code)?.let { LiuYaoBaguaData.data[it] } ?: return HexagramDisplayState("", "", emptyList())
    // Flips each character whose state is 2 or 3. For example, code 111111 with states
    // [0,0,0,0,0,2] becomes 111110. Characters with no matching state stay unchanged.
    val bianCode = code.mapIndexed { i, c -> if (data.yaoStates.getOrNull(i) == 2 || data.yaoStates.getOrNull(i) == 3) (if (c == '1') '0' else '1') else c }.joinToString("")
    // An unknown changed code gives an empty changed name instead of an early return.
    val bianName = LiuYaoAllArrays.findGuaIndex(bianCode)?.let { LiuYaoBaguaData.data[it][0] }.orEmpty()
    // Null when the day stem is not in the map; every line's six god is then empty.
    val godStart = sixGodStart[data.ganzhiDay.tianGan]
    val yaoInfos = (0..5).map { index ->
        val position = 6 - index
        val yaoType = data.yaoStates.getOrElse(index) { 0 }
        // A hidden spirit appears only where column 7 or 9 holds this line's position; its text
        // comes from the next column.
        val fushen = listOf(7, 9).firstOrNull { row[it] == position.toString() }?.let { row[it + 1] }.orEmpty()
        // The six gods start from the first line. On a 甲 day the start is 0, so position 1 gets 青龙
        // and position 6 gets sixGods[(0 + 5) % 6], which is 玄武.
        YaoInfo(
            position = position,
            yaoType = yaoType,
            isChanging = yaoType == 2 || yaoType == 3,
            liuqin = row[index + 1].take(2),
            ganzhi = row[index + 1],
            fushen = fushen,
            sixGod = godStart?.let { sixGods[(it + position - 1) % 6] }.orEmpty()
        )
    }
    return HexagramDisplayState(row[0], bianName, yaoInfos)
}

/** 卦名（如 "乾宫：乾为天"）在表中的行号，找不到时为 -1。 */
fun stateIndexFromName(name: String): Int = LiuYaoBaguaData.data.indexOfFirst { it[0] == name }

/** 变卦第 index 爻（上爻为 0）的六亲，按本卦所属宫的五行来算。 */
fun getBianYaoLiuqin(index: Int, state: HexagramDisplayState): String {
    // If getArray returns null for either name, the result is empty and no relation is computed.
    val palace = LiuYaoAllArrays.getArray(LiuYaoAllArrays.ArrayType.BAGUAGANZHI, stateIndexFromName(state.guaName))?.get(0) ?: return ""
    val element = LiuYaoAllArrays.getArray(LiuYaoAllArrays.ArrayType.BAGUAGANZHI, stateIndexFromName(state.bianGuaName))?.getOrNull(index + 1) ?: return ""
    return liuqinName(palace, element)
}

/** 变卦第 index 爻（上爻为 0）的纳甲，如 "壬戌土"。 */
fun getBianYaoGanzhi(index: Int, state: HexagramDisplayState): String =
    LiuYaoAllArrays.getArray(LiuYaoAllArrays.ArrayType.BAGUABIANGZ, stateIndexFromName(state.bianGuaName))?.getOrNull(index + 1).orEmpty()

/** 变卦第 index 爻（上爻为 0）的世/应标记，无则为空。 */
fun getBianYaoShiYing(index: Int, state: HexagramDisplayState): String =
    shiYingMark(LiuYaoAllArrays.getArray(LiuYaoAllArrays.ArrayType.BAGUABIAN, stateIndexFromName(state.bianGuaName))?.getOrNull(index + 1).orEmpty())
