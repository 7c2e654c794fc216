// Stand-in for the vendor SDK's recorded-file entity (only used as a list element type).
package com.Player.Source;

public class TVideoFile {
}
