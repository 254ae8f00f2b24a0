package com.melnono.flexylik.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * One object holds every shared composable lambda for the users screen, so each one is built once,
 * when the object is first used, and the same instance is passed on every recomposition. Because
 * the instance never changes, a parameter that takes one of these lambdas compares equal from
 * frame to frame and does not by itself force the receiving composable to recompose. The unchecked
 * cast suppression covers the casts below. composableLambdaInstance returns a ComposableLambda,
 * and each value is narrowed to the plain function type its call sites expect.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$UsersScreenKt` {

    // ── RowScope composables ─────────────────────────────────────────────────
    internal val lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1139457849, false, `ComposableSingletons$UsersScreenKt$1`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Every entry follows the same pattern as the one above. The first argument is the group key
     * that composableLambdaInstance hands to the runtime for this lambda, so each key in this
     * object must stay distinct from the others. Passing false for tracked means the runtime does
     * not track the lambda for invalidation, so its body is only called again when the enclosing
     * group is recomposed.
     */
    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1487697606, false, `ComposableSingletons$UsersScreenKt$12`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * A RowScope-typed lambda can only be used where a RowScope receiver is in scope, such as a
     * Row content slot or a Material slot declared with a RowScope receiver. Placing it in a slot
     * of another shape fails to compile against the declared type. It does not fail at run time.
     */
    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1969587331, false, `ComposableSingletons$UsersScreenKt$23`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * The numeric suffix of a field name and the suffix of the body it wraps are independent. For
     * example, lambda_7 wraps body $67 and lambda_11 wraps body $3. When tracing a call site back
     * to its content, follow the named body, not the field number.
     */
    internal val lambda_7: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2140863139, false, `ComposableSingletons$UsersScreenKt$67`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1366554783, false, `ComposableSingletons$UsersScreenKt$78`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * The gaps in field numbering, such as 8 followed by 11, are the Composer-only lambdas
     * declared in the second group. The two groups together use each number from 1 to 89 exactly
     * once.
     */
    internal val lambda_11: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(91938246, false, `ComposableSingletons$UsersScreenKt$3`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(261082021, false, `ComposableSingletons$UsersScreenKt$4`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_13: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1342069929, false, `ComposableSingletons$UsersScreenKt$5`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_16: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(430225796, false, `ComposableSingletons$UsersScreenKt$8`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_17: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1511213704, false, `ComposableSingletons$UsersScreenKt$9`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(599369571, false, `ComposableSingletons$UsersScreenKt$13`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_21: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1680357479, false, `ComposableSingletons$UsersScreenKt$14`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_24: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(768513346, false, `ComposableSingletons$UsersScreenKt$17`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_25: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1849501254, false, `ComposableSingletons$UsersScreenKt$18`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_28: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(937657121, false, `ComposableSingletons$UsersScreenKt$21`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_29: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2018645029, false, `ComposableSingletons$UsersScreenKt$22`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * The keys are plain Int values. Negative keys like the one beside this line are as valid as
     * positive ones. Only their uniqueness within this object matters.
     */
    internal val lambda_31: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1106800896, false, `ComposableSingletons$UsersScreenKt$25`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_32: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2107178492, false, `ComposableSingletons$UsersScreenKt$26`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_36: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(22655547, false, `ComposableSingletons$UsersScreenKt$30`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_37: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2080178788, false, `ComposableSingletons$UsersScreenKt$31`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_39: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1768890942, false, `ComposableSingletons$UsersScreenKt$33`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_42: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2005401579, false, `ComposableSingletons$UsersScreenKt$37`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_43: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1873237812, false, `ComposableSingletons$UsersScreenKt$38`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_44: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2023016717, false, `ComposableSingletons$UsersScreenKt$39`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_45: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1605773300, false, `ComposableSingletons$UsersScreenKt$40`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_46: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(849555203, false, `ComposableSingletons$UsersScreenKt$41`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_47: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-61324540, false, `ComposableSingletons$UsersScreenKt$42`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_48: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1875410680, false, `ComposableSingletons$UsersScreenKt$43`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_49: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1739587171, false, `ComposableSingletons$UsersScreenKt$44`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_57: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1908730946, false, `ComposableSingletons$UsersScreenKt$53`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_64: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-172065303, false, `ComposableSingletons$UsersScreenKt$61`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_68: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2077874721, false, `ComposableSingletons$UsersScreenKt$65`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * This is the last RowScope entry. Any RowScope content lambda added later must have the same
     * three-parameter shape (RowScope, Composer, Int) to fit the cast.
     */
    internal val lambda_71: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1198835580, false, `ComposableSingletons$UsersScreenKt$69`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    // ── Composer composables ─────────────────────────────────────────────────
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-763909264, false, `ComposableSingletons$UsersScreenKt$34`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * The Composer-only lambdas take the composer and an Int of change flags and return Unit. That
     * is the shape of a no-receiver composable slot, such as a dialog title or text, an icon slot,
     * or a label slot. The cast to Function2 is sound only while the wrapped body accepts exactly
     * those two arguments.
     */
    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(-713224271, false, `ComposableSingletons$UsersScreenKt$45`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(1561334762, false, `ComposableSingletons$UsersScreenKt$56`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * This lambda wraps body $89, the highest body suffix here. Body numbers are not ordered like
     * the field numbers, so do not rely on either order to find a neighbour.
     */
    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(1880727665, false, `ComposableSingletons$UsersScreenKt$89`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(57540402, false, `ComposableSingletons$UsersScreenKt$2`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(-460721735, false, `ComposableSingletons$UsersScreenKt$6`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(-197024710, false, `ComposableSingletons$UsersScreenKt$7`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_18: Function2<Composer, Int, Unit> = composableLambdaInstance(-291577960, false, `ComposableSingletons$UsersScreenKt$10`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_19: Function2<Composer, Int, Unit> = composableLambdaInstance(-27880935, false, `ComposableSingletons$UsersScreenKt$11`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(-122434185, false, `ComposableSingletons$UsersScreenKt$15`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(141262840, false, `ComposableSingletons$UsersScreenKt$16`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_26: Function2<Composer, Int, Unit> = composableLambdaInstance(46709590, false, `ComposableSingletons$UsersScreenKt$19`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_27: Function2<Composer, Int, Unit> = composableLambdaInstance(310406615, false, `ComposableSingletons$UsersScreenKt$20`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(215853365, false, `ComposableSingletons$UsersScreenKt$24`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_33: Function2<Composer, Int, Unit> = composableLambdaInstance(384997140, false, `ComposableSingletons$UsersScreenKt$27`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_34: Function2<Composer, Int, Unit> = composableLambdaInstance(648694165, false, `ComposableSingletons$UsersScreenKt$28`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_35: Function2<Composer, Int, Unit> = composableLambdaInstance(-500647185, false, `ComposableSingletons$UsersScreenKt$29`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_38: Function2<Composer, Int, Unit> = composableLambdaInstance(554140915, false, `ComposableSingletons$UsersScreenKt$32`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_40: Function2<Composer, Int, Unit> = composableLambdaInstance(723284690, false, `ComposableSingletons$UsersScreenKt$35`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_41: Function2<Composer, Int, Unit> = composableLambdaInstance(1679979491, false, `ComposableSingletons$UsersScreenKt$36`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Lambdas 50 to 56 wrap consecutive bodies $46 to $52. Their keys are unrelated to one
     * another, so the key cannot be used to tell which body a field holds.
     */
    internal val lambda_50: Function2<Composer, Int, Unit> = composableLambdaInstance(1687620435, false, `ComposableSingletons$UsersScreenKt$46`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_51: Function2<Composer, Int, Unit> = composableLambdaInstance(1280388194, false, `ComposableSingletons$UsersScreenKt$47`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_52: Function2<Composer, Int, Unit> = composableLambdaInstance(1628636875, false, `ComposableSingletons$UsersScreenKt$48`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_53: Function2<Composer, Int, Unit> = composableLambdaInstance(-244576662, false, `ComposableSingletons$UsersScreenKt$49`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_54: Function2<Composer, Int, Unit> = composableLambdaInstance(-2117790199, false, `ComposableSingletons$UsersScreenKt$50`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_55: Function2<Composer, Int, Unit> = composableLambdaInstance(303963560, false, `ComposableSingletons$UsersScreenKt$51`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_56: Function2<Composer, Int, Unit> = composableLambdaInstance(-1569249977, false, `ComposableSingletons$UsersScreenKt$52`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Body $53 is absent from this run of bodies because lambda_57, in the RowScope group, holds
     * it. Each body instance is wrapped by exactly one field.
     */
    internal val lambda_58: Function2<Composer, Int, Unit> = composableLambdaInstance(1856764210, false, `ComposableSingletons$UsersScreenKt$54`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_59: Function2<Composer, Int, Unit> = composableLambdaInstance(1449531969, false, `ComposableSingletons$UsersScreenKt$55`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_60: Function2<Composer, Int, Unit> = composableLambdaInstance(1797780650, false, `ComposableSingletons$UsersScreenKt$57`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_61: Function2<Composer, Int, Unit> = composableLambdaInstance(-75432887, false, `ComposableSingletons$UsersScreenKt$58`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_62: Function2<Composer, Int, Unit> = composableLambdaInstance(-1948646424, false, `ComposableSingletons$UsersScreenKt$59`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_63: Function2<Composer, Int, Unit> = composableLambdaInstance(473107335, false, `ComposableSingletons$UsersScreenKt$60`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_65: Function2<Composer, Int, Unit> = composableLambdaInstance(-1865581613, false, `ComposableSingletons$UsersScreenKt$62`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_66: Function2<Composer, Int, Unit> = composableLambdaInstance(-542755140, false, `ComposableSingletons$UsersScreenKt$63`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_67: Function2<Composer, Int, Unit> = composableLambdaInstance(-1400106202, false, `ComposableSingletons$UsersScreenKt$64`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_69: Function2<Composer, Int, Unit> = composableLambdaInstance(2025907985, false, `ComposableSingletons$UsersScreenKt$66`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Body $67 is skipped here for the same reason: lambda_7 in the RowScope group wraps it.
     */
    internal val lambda_70: Function2<Composer, Int, Unit> = composableLambdaInstance(1618675744, false, `ComposableSingletons$UsersScreenKt$68`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_72: Function2<Composer, Int, Unit> = composableLambdaInstance(1931475020, false, `ComposableSingletons$UsersScreenKt$70`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_73: Function2<Composer, Int, Unit> = composableLambdaInstance(2083529999, false, `ComposableSingletons$UsersScreenKt$71`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_74: Function2<Composer, Int, Unit> = composableLambdaInstance(-1313586447, false, `ComposableSingletons$UsersScreenKt$72`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_75: Function2<Composer, Int, Unit> = composableLambdaInstance(659421044, false, `ComposableSingletons$UsersScreenKt$73`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_76: Function2<Composer, Int, Unit> = composableLambdaInstance(259867688, false, `ComposableSingletons$UsersScreenKt$74`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_77: Function2<Composer, Int, Unit> = composableLambdaInstance(-2055478293, false, `ComposableSingletons$UsersScreenKt$75`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_78: Function2<Composer, Int, Unit> = composableLambdaInstance(2064577129, false, `ComposableSingletons$UsersScreenKt$76`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_79: Function2<Composer, Int, Unit> = composableLambdaInstance(-2134443412, false, `ComposableSingletons$UsersScreenKt$77`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Body $78 is absent from this run because lambda_8 wraps it. The run resumes with $79.
     */
    internal val lambda_80: Function2<Composer, Int, Unit> = composableLambdaInstance(471434322, false, `ComposableSingletons$UsersScreenKt$79`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_81: Function2<Composer, Int, Unit> = composableLambdaInstance(-1813014635, false, `ComposableSingletons$UsersScreenKt$80`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_82: Function2<Composer, Int, Unit> = composableLambdaInstance(-2146509647, false, `ComposableSingletons$UsersScreenKt$81`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_83: Function2<Composer, Int, Unit> = composableLambdaInstance(-135991308, false, `ComposableSingletons$UsersScreenKt$82`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_84: Function2<Composer, Int, Unit> = composableLambdaInstance(-1280970328, false, `ComposableSingletons$UsersScreenKt$83`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_85: Function2<Composer, Int, Unit> = composableLambdaInstance(-1908129749, false, `ComposableSingletons$UsersScreenKt$84`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_86: Function2<Composer, Int, Unit> = composableLambdaInstance(617680579, false, `ComposableSingletons$UsersScreenKt$85`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_87: Function2<Composer, Int, Unit> = composableLambdaInstance(713627334, false, `ComposableSingletons$UsersScreenKt$86`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_88: Function2<Composer, Int, Unit> = composableLambdaInstance(-2091127703, false, `ComposableSingletons$UsersScreenKt$87`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * This is the final entry. Together the two groups wrap bodies $1 to $89 once each, so a new
     * body needs a new field with its own distinct key.
     */
    internal val lambda_89: Function2<Composer, Int, Unit> = composableLambdaInstance(-111506388, false, `ComposableSingletons$UsersScreenKt$88`.INSTANCE) as Function2<Composer, Int, Unit>
}
