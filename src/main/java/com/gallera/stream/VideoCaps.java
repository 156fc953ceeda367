/*
 * Answers which video sizes the device's Media3 decoders can play for a MIME type. decoders lists
 * the candidate decoders, supports tests one width and height against them and caches each answer
 * in a process-wide concurrent map, and maxLabel probes 3840x2160, 1920x1080 and 1280x720 in turn
 * to name the largest supported tier. The cache key includes the software-video setting, so
 * changing it in AppSettings yields fresh answers rather than ones cached under the old setting.
 */
package com.gallera.stream;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.text.Regex;

public abstract class VideoCaps {

    public static final ConcurrentHashMap<String, Boolean> cache=new ConcurrentHashMap<>();
    public static final Regex UHD_NAME=new Regex("(?i)(^|[^A-Z0-9])(4K|UHD|2160P?)([^A-Z0-9]|$)");

    /**
     * A lookup that throws is treated as having no decoders, so callers then see an empty list.
     */
    public static List<MediaCodecInfo> decoders(String _mime) {
        List infos;
        try{
            infos=MediaCodecUtil.getDecoderInfos(_mime, false, false);
        }catch(Throwable ignored){
            infos=java.util.Collections.emptyList();
        }
        List<MediaCodecInfo> decoderInfos=(List)infos;
        ArrayList arrayList=new ArrayList();
        for(MediaCodecInfo mediaCodecInfo : decoderInfos){
            if(!mediaCodecInfo.softwareOnly){
                arrayList.add(mediaCodecInfo);
            }
        }
        // hardware decoders are preferred unless software video is enabled or none exist
        return AppSettings.INSTANCE.getSoftwareVideo()||arrayList.isEmpty()?decoderInfos:arrayList;
    }

    public static boolean supports(String mime,int w,int h){
        // Null or non-video MIME types and non-positive sizes are reported as supported without
        // querying any decoder.
        if(mime!=null&&mime.startsWith("video/")&&w>0&&h>0){
            if(mime.equals("video/dolby-vision")&&decoders(mime).isEmpty()){
                // fall back to HEVC when there is no Dolby Vision decoder
                mime="video/hevc";
            }
            boolean softwareVideo=AppSettings.INSTANCE.getSoftwareVideo();
            String key=mime+'|'+w+'|'+h+'|'+softwareVideo;
            Boolean cachedRes=cache.get(key);
            if(cachedRes==null){
                List<MediaCodecInfo> decoders=decoders(mime);
                boolean supported=true;
                // With no decoders at all the answer stays true; otherwise one decoder passing, or
                // throwing during, the size check is enough.
                if(!decoders.isEmpty()){
                    supported=false;
                    Iterator<MediaCodecInfo> it=decoders.iterator();
                    while(it.hasNext()){
                        MediaCodecInfo info=it.next();
                        boolean ok;
                        try{
                            ok=info.isVideoSizeAndRateSupportedV21(w,h,-1.0);
                        }catch(Throwable ignored){
                            ok=true;
                        }
                        if(ok){
                            supported=true;
                            break;
                        }
                    }
                }
                // putIfAbsent keeps whichever value another thread stored first, so concurrent
                // callers for the same key return the same answer.
                Boolean cacheIfAbsent=cache.putIfAbsent(key,supported);
                cachedRes=cacheIfAbsent==null?supported:cacheIfAbsent;
            }
            return cachedRes;
        }else{
            return true;
        }
    }

    public static String maxLabel(String _mime) {
        // A Dolby Vision type with no decoder returns non here, before the HEVC fallback in
        // supports is reached.
        if(decoders(_mime).isEmpty()){
            return "non";
        }else if(supports(_mime,3840,2160)){
            return "4K";
        }else if(supports(_mime,1920,1080)){
            return "1080p";
        }else return supports(_mime,1280,720)?"720p":"SD";
    }

}
