package voice

import com.blankj.utilcode.util.SPStaticUtils

/**
 * The voice-prompt switches. Each property reads and writes its stored value, so every instance
 * sees the last change; all are on until switched off.
 */
class VoiceSettings {

    var spOutRun: Boolean
        get() = SPStaticUtils.getBoolean("voice_out_run", true)
        set(value) = SPStaticUtils.put("voice_out_run", value)

    var spInRun: Boolean
        get() = SPStaticUtils.getBoolean("voice_in_run", true)
        set(value) = SPStaticUtils.put("voice_in_run", value)

    var spPace: Boolean
        get() = SPStaticUtils.getBoolean("voice_pace", true)
        set(value) = SPStaticUtils.put("voice_pace", value)

    var spNearestPace: Boolean
        get() = SPStaticUtils.getBoolean("voice_nearest_pace", true)
        set(value) = SPStaticUtils.put("voice_nearest_pace", value)

    var spTotalTime: Boolean
        get() = SPStaticUtils.getBoolean("voice_total_time", true)
        set(value) = SPStaticUtils.put("voice_total_time", value)
}
