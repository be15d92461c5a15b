/*
 * Fixed set of error codes; callers report a constant's name() string, as the
 * manifestations-at-risk handler does through its ErrorWriter.
 */
package com.valmera.sdb.core.tools.preservationplanning.common;

public enum ErrorCodes {
    SDB_PP_000,
    SDB_PP_001,
    SDB_PP_002,
    SDB_PP_003,
    SDB_PP_004,
    SDB_PP_101,
    SDB_PP_102,
    SDB_PP_103,
    SDB_PP_104,
    SDB_PP_105,
    SDB_PP_106,
    SDB_PP_107,
    SDB_PP_108,
    SDB_PP_201,
    SDB_PP_202,
    SDB_PP_203,
    SDB_PP_204,
    SDB_PP_205,
    SDB_PP_301,
    SDB_PP_302,
    SDB_PP_303,
    SDB_PP_304,
    SDB_PP_305,
    SDB_PP_306,
    SDB_PP_307,
    SDB_PP_308,
    SDB_PP_309,
    /**
     * Reported when no active manifestations were collected (01) and when an active manifestation
     * reference repeats (02).
     */
    SDB_AMRH_01,
    SDB_AMRH_02,
    SDB_PLPR_01,
    SDB_PLPR_02,
    SDB_PLPR_03,
    SDB_PLPR_04,
    SDB_PLPR_05,
    SDB_PLPR_06,
    SDB_PLPR_07,
    SDB_PLPR_08,
    SDB_PLPR_09,
    SDB_PLPR_10
}
