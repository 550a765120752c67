package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * Each call builds a new array and resolves every label through Res.string at that moment, so an
 * array kept from an earlier call keeps its old labels. Position is the only link between a label
 * and its breed here, so reordering shifts any stored index; other_cats stays last.
 */
fun getBrandArr(): Array<String> {
    return arrayOf(
        Res.string(R.string.ragdoll),//布偶猫
        Res.string(R.string.persian),//波斯猫
        Res.string(R.string.devon_rex),//德文猫
        Res.string(R.string.chinchilla),//龙猫/丹猫
        Res.string(R.string.american_shorthair),//美短
        Res.string(R.string.maine_coon),//缅因猫
        Res.string(R.string.sphynx),//斯芬克斯
        Res.string(R.string.scottish_fold),//苏格兰折耳猫
        Res.string(R.string.siamese),//暹罗猫（暹罗）
        Res.string(R.string.british_shorthair),//英短
        Res.string(R.string.dragon_li),//中华狸花猫（狸花）
        Res.string(R.string.siberian),//西伯利亚猫
        Res.string(R.string.norwegian_forest_cat),//挪威森林猫
        Res.string(R.string.birman),//缅甸猫
        Res.string(R.string.exotic_shorthair),//异国短毛猫
        Res.string(R.string.chinese_cat),//中华田园猫
        Res.string(R.string.british_longhair_cat),//英国长毛猫
        Res.string(R.string.bangladesh_ocelet),//孟加拉豹猫
        Res.string(R.string.selkirk_rex_cat),//塞尔凯特长卷毛猫
        Res.string(R.string.bombay_cat),//孟买猫
        Res.string(R.string.korean_shorthair),//韩国短毛猫
        Res.string(R.string.toyger_cat),//玩具虎猫
        Res.string(R.string.british_short_golden_sliver),//英短黄渐层
        Res.string(R.string.british_short_sliver_tabby),//英短银渐层
        Res.string(R.string.ginger_cat),//橘猫
        Res.string(R.string.other_cats)//其他
    )
}
