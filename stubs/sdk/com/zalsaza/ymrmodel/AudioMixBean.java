// Stand-in for the closed zalsaza media SDK (com.zalsaza.ymrmodel): one audio track mixed into an edit; MediaProcessConfig only keeps a map of them.
package com.zalsaza.ymrmodel;

public class AudioMixBean {
}
