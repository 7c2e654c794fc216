package com.garrenex.AppEntity.Json;

/**
 * Per-cell canvas info of the live view; it carries no fields the app reads.
 */
public class Mai329CanvasInfo {
}
