// SKELETON
package com.zalsaza.audio;

public class AudioPlayEditor {
}
