package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds each block as one shared instance, created once when the object is first loaded, so every
 * use reuses the same lambda object rather than allocating a new one on each composition.
 */
object `ComposableSingletons$TopUpScreenKt` {
    /**
     * The first argument is the group key that Compose uses to match this lambda's slot between
     * compositions. Each key in this object must stay distinct and unchanged; reusing or editing
     * one can make Compose mismatch stored state.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        494332117,
        false,
        TopUpScreenLambda1
    ) as Function2<Composer, Int, Unit>
    /**
     * The numeric suffix of the field does not follow the suffix of the block it wraps, for
     * example lambda_2 wraps TopUpScreenLambda12. Look up blocks by the wrapped name, not by the
     * position of the field.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        99928278,
        false,
        TopUpScreenLambda12
    ) as Function2<Composer, Int, Unit>
    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1314160399,
        false,
        TopUpScreenLambda23
    ) as Function2<Composer, Int, Unit>
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1867405629,
        false,
        TopUpScreenLambda34
    ) as Function2<Composer, Int, Unit>
    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1699289323,
        false,
        TopUpScreenLambda45
    ) as Function2<Composer, Int, Unit>
    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(
        732570082,
        false,
        TopUpScreenLambda56
    ) as Function2<Composer, Int, Unit>
    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -723842973,
        false,
        TopUpScreenLambda67
    ) as Function2<Composer, Int, Unit>
    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2114711268,
        false,
        TopUpScreenLambda77
    ) as Function2<Composer, Int, Unit>
    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1442651299,
        false,
        TopUpScreenLambda78
    ) as Function2<Composer, Int, Unit>
    /**
     * From here on, some entries use Function3 with RowScope first. Those blocks run as content of
     * a Row and receive the row scope as their receiver, so a block placed elsewhere cannot be
     * swapped in.
     */
    internal val lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        5725168,
        false,
        TopUpScreenLambda2
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_11: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        2065255597,
        false,
        TopUpScreenLambda3
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        73104882,
        false,
        TopUpScreenLambda4
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_13: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1990680023,
        false,
        TopUpScreenLambda5
    ) as Function2<Composer, Int, Unit>
    internal val lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -520295596,
        false,
        TopUpScreenLambda6
    ) as Function2<Composer, Int, Unit>
    internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1413999605,
        false,
        TopUpScreenLambda7
    ) as Function2<Composer, Int, Unit>
    /**
     * LazyItemScope entries are item content for a lazy list. They may only be passed where the
     * list supplies that scope, for example an item block.
     */
    internal val lambda_16: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        1997046341,
        false,
        TopUpScreenLambda8
    ) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_17: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        -858513988,
        false,
        TopUpScreenLambda9
    ) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * Row-scoped again, like lambda_10. The receiver type has to stay RowScope or the cast no
     * longer matches the block's real parameter list.
     */
    internal val lambda_18: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        70316546,
        false,
        TopUpScreenLambda10
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_19: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        646178488,
        false,
        TopUpScreenLambda11
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1734146210,
        false,
        TopUpScreenLambda13
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_21: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -500934687,
        false,
        TopUpScreenLambda14
    ) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Plain Function2 entries such as this one take no scope. They fit slots like title, icon or
     * text parameters that are called with only the composer and the flags.
     */
    internal val lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(
        84158694,
        false,
        TopUpScreenLambda15
    ) as Function2<Composer, Int, Unit>
    internal val lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(
        483554626,
        false,
        TopUpScreenLambda16
    ) as Function2<Composer, Int, Unit>
    internal val lambda_24: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -435133593,
        false,
        TopUpScreenLambda17
    ) as Function2<Composer, Int, Unit>
    internal val lambda_25: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1748842319,
        false,
        TopUpScreenLambda18
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_26: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -363527950,
        false,
        TopUpScreenLambda19
    ) as Function2<Composer, Int, Unit>
    internal val lambda_27: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1974873744,
        false,
        TopUpScreenLambda20
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_28: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -750168062,
        false,
        TopUpScreenLambda21
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_29: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1051228569,
        false,
        TopUpScreenLambda22
    ) as Function3<RowScope, Composer, Int, Unit>
    /**
     * TopUpScreenLambda23 was placed earlier, at lambda_3, so the block names here jump from 22 to
     * 24. Each block should be wrapped exactly once, because a second wrapper with a different key
     * would give the same content two separate identities.
     */
    internal val lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1629595005,
        false,
        TopUpScreenLambda24
    ) as Function2<Composer, Int, Unit>
    internal val lambda_31: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1747355045,
        false,
        TopUpScreenLambda25
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_32: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2116520815,
        false,
        TopUpScreenLambda26
    ) as Function2<Composer, Int, Unit>
    internal val lambda_33: Function2<Composer, Int, Unit> = composableLambdaInstance(
        626285709,
        false,
        TopUpScreenLambda27
    ) as Function2<Composer, Int, Unit>
    internal val lambda_34: Function2<Composer, Int, Unit> = composableLambdaInstance(
        781077670,
        false,
        TopUpScreenLambda28
    ) as Function2<Composer, Int, Unit>
    internal val lambda_35: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1669864669,
        false,
        TopUpScreenLambda29
    ) as Function2<Composer, Int, Unit>
    internal val lambda_36: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1976875170,
        false,
        TopUpScreenLambda30
    ) as Function2<Composer, Int, Unit>
    internal val lambda_37: Function2<Composer, Int, Unit> = composableLambdaInstance(
        14890962,
        false,
        TopUpScreenLambda31
    ) as Function2<Composer, Int, Unit>
    internal val lambda_38: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -119691727,
        false,
        TopUpScreenLambda32
    ) as Function2<Composer, Int, Unit>
    internal val lambda_39: Function2<Composer, Int, Unit> = composableLambdaInstance(
        244176914,
        false,
        TopUpScreenLambda33
    ) as Function2<Composer, Int, Unit>
    internal val lambda_40: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        937776444,
        false,
        TopUpScreenLambda35
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_41: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1522869825,
        false,
        TopUpScreenLambda36
    ) as Function2<Composer, Int, Unit>
    internal val lambda_42: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -421777582,
        false,
        TopUpScreenLambda37
    ) as Function2<Composer, Int, Unit>
    internal val lambda_43: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -690942960,
        false,
        TopUpScreenLambda38
    ) as Function2<Composer, Int, Unit>
    internal val lambda_44: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -32498743,
        false,
        TopUpScreenLambda39
    ) as Function2<Composer, Int, Unit>
    internal val lambda_45: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1002389241,
        false,
        TopUpScreenLambda40
    ) as Function2<Composer, Int, Unit>
    internal val lambda_46: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1405109785,
        false,
        TopUpScreenLambda41
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_47: Function2<Composer, Int, Unit> = composableLambdaInstance(
        951618592,
        false,
        TopUpScreenLambda42
    ) as Function2<Composer, Int, Unit>
    internal val lambda_48: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -2014027898,
        false,
        TopUpScreenLambda43
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_49: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -28940203,
        false,
        TopUpScreenLambda44
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_50: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -2063046754,
        false,
        TopUpScreenLambda46
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_51: Function2<Composer, Int, Unit> = composableLambdaInstance(
        380367359,
        false,
        TopUpScreenLambda47
    ) as Function2<Composer, Int, Unit>
    internal val lambda_52: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1564280048,
        false,
        TopUpScreenLambda48
    ) as Function2<Composer, Int, Unit>
    internal val lambda_53: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1698862737,
        false,
        TopUpScreenLambda49
    ) as Function2<Composer, Int, Unit>
    internal val lambda_54: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1175001209,
        false,
        TopUpScreenLambda50
    ) as Function2<Composer, Int, Unit>
    internal val lambda_55: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1659946458,
        false,
        TopUpScreenLambda51
    ) as Function2<Composer, Int, Unit>
    internal val lambda_56: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1634251955,
        false,
        TopUpScreenLambda52
    ) as Function2<Composer, Int, Unit>
    internal val lambda_57: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1303138251,
        false,
        TopUpScreenLambda53
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_58: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1925409022,
        false,
        TopUpScreenLambda54
    ) as Function2<Composer, Int, Unit>
    internal val lambda_59: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -843600735,
        false,
        TopUpScreenLambda55
    ) as Function2<Composer, Int, Unit>
    internal val lambda_60: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1874389484,
        false,
        TopUpScreenLambda57
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_61: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1798307041,
        false,
        TopUpScreenLambda58
    ) as Function2<Composer, Int, Unit>
    internal val lambda_62: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1414851968,
        false,
        TopUpScreenLambda59
    ) as Function2<Composer, Int, Unit>
    internal val lambda_63: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -333043681,
        false,
        TopUpScreenLambda60
    ) as Function2<Composer, Int, Unit>
    internal val lambda_64: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1849326579,
        false,
        TopUpScreenLambda61
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_65: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1986103201,
        false,
        TopUpScreenLambda62
    ) as Function2<Composer, Int, Unit>
    internal val lambda_66: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1278075346,
        false,
        TopUpScreenLambda63
    ) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_67: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1737612862,
        false,
        TopUpScreenLambda64
    ) as Function2<Composer, Int, Unit>
    internal val lambda_68: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1475546147,
        false,
        TopUpScreenLambda65
    ) as Function2<Composer, Int, Unit>
    /**
     * ColumnScope entries are content for a Column. From here the entries alternate between a
     * column-scoped body and a plain Function2, which suits slots that pair a block with its
     * content.
     */
    internal val lambda_69: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
        121285806,
        false,
        TopUpScreenLambda66
    ) as Function3<ColumnScope, Composer, Int, Unit>
    internal val lambda_70: Function2<Composer, Int, Unit> = composableLambdaInstance(
        626907488,
        false,
        TopUpScreenLambda68
    ) as Function2<Composer, Int, Unit>
    internal val lambda_71: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
        1418094082,
        false,
        TopUpScreenLambda69
    ) as Function3<ColumnScope, Composer, Int, Unit>
    internal val lambda_72: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -788360688,
        false,
        TopUpScreenLambda70
    ) as Function2<Composer, Int, Unit>
    internal val lambda_73: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
        1667991594,
        false,
        TopUpScreenLambda71
    ) as Function3<ColumnScope, Composer, Int, Unit>
    internal val lambda_74: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1393119268,
        false,
        TopUpScreenLambda72
    ) as Function2<Composer, Int, Unit>
    internal val lambda_75: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
        1761152969,
        false,
        TopUpScreenLambda73
    ) as Function3<ColumnScope, Composer, Int, Unit>
    internal val lambda_76: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -12226053,
        false,
        TopUpScreenLambda74
    ) as Function2<Composer, Int, Unit>
    internal val lambda_77: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
        -341336903,
        false,
        TopUpScreenLambda75
    ) as Function3<ColumnScope, Composer, Int, Unit>
    /**
     * This is the last entry. A new block needs its own unique key and the cast that fits its
     * receiver, and it should keep false only if it reads no captured state.
     */
    internal val lambda_78: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -2114715925,
        false,
        TopUpScreenLambda76
    ) as Function2<Composer, Int, Unit>
}
