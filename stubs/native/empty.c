/* Stand-in for a voice SDK's native binary (agora-rtc-sdk, GCloudVoice): loaded, but empty. */
