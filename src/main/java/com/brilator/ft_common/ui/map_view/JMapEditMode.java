package com.brilator.ft_common.ui.map_view;

public enum JMapEditMode {

    RESTRICT(-50),  // 禁区模式
    None(-1),   // 空模式
    AreaInfo(20),   // 显示所有区域信息
    Split(50),
    Rename(100),    // 重命名
    Combine(150), // 区域合并
     AddCurPoint(200),   // 添加当前所在位置
     AddForbidArea(200), // 新增禁区
    AddCleanArea(250),
    AddCarpetArea(270), // 新增地毯区域
    SelectCleanArea(300),   // 选择清扫区的某些位置
    SelectForbidArea(350),  // 选择禁区
    SelectSplitArea(400),  // 选择的区域
    SplitAreaClean(450),
    AreaClean(500), // 区域清扫
    HistoryDisplay(500),    // 历史地图展示

    ;
    /**
     * Ids are not unique: AddCurPoint/AddForbidArea share 200, AreaClean/HistoryDisplay share 500.
     */
    private final int id;

    JMapEditMode(int id) {
        this.id = id;
    }
}
