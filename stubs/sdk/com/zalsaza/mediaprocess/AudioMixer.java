// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess): mixes an edit's audio tracks; the stand-in mixes nothing.
package com.zalsaza.mediaprocess;

class AudioMixer {
}
