package com.garrenex.AppEntity.Json;

/**
 * Request of operation 109 (talk abilities): {"Operation":109,"Request_Type":0}.
 */
public class Mai329ReqDevAbilityLevel extends Mai329DevCommand {
}
