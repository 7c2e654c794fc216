package com.garrenex.AppEntity.Json;

/**
 * Reply to operation 11 (restart info): Result 1 = ok, -1 = error.
 */
public class Mai329RestartInfoRet {

    /**
     * An absent key leaves 0, which is neither ok (1) nor error (-1).
     */
    public int Result;
}
