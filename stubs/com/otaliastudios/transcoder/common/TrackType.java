// Stand-in for the Transcoder library's TrackType (served only as an AAR): the track types of a media file.
package com.otaliastudios.transcoder.common;

public enum TrackType {
    VIDEO, AUDIO
}
