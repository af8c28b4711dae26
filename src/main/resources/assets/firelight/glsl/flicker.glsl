// Firelight: the flicker factor of Flicker.factor, over FirelightInfo (z the source count, w the
// marker) and FirelightSources (xyz camera-relative, w the encoded level and flicker value).
#ifdef FIRELIGHT_GLOBALS
float firelight_factor(vec3 pos, float level) {
    int count = min(int(FirelightInfo.z), 64);
    // Any other marker means no frame has been written: leave the light as it is.
    if (FirelightInfo.w != 1234.5 || count <= 0 || level < 0.5) {
        return 1.0;
    }
    float total = 0.0;
    float sum = 0.0;
    float brightest = 0.0;
    for (int i = 0; i < count; i++) {
        vec4 source = FirelightSources[i];
        float scale = floor(source.w / 8.0);
        vec3 d = abs(pos - source.xyz);
        float brightness = scale - (d.x + d.y + d.z);
        if (brightness > 0.0) {
            float w = brightness * brightness;
            total += w;
            sum += w * (source.w - scale * 8.0 - 4.0);
            brightest = max(brightest, brightness);
        }
    }
    if (total == 0.0) {
        return 1.0;
    }
    float coverage = clamp((brightest + 3.5 - level) * 0.5, 0.0, 1.0);
    float halo = min(1.0, brightest / level);
    return max(0.0, 1.0 + sum / total * halo * coverage);
}
#else
float firelight_factor(vec3 pos, float level) {
    return 1.0;
}
#endif

vec2 firelight_coord(vec2 coord, vec3 pos) {
    return vec2(coord.x * firelight_factor(pos, coord.x / 16.0), coord.y);
}

ivec2 firelight_coord(ivec2 coord, vec3 pos) {
    float x = float(coord.x);
    return ivec2(int(x * firelight_factor(pos, x / 16.0)), coord.y);
}

vec4 firelight_sample(sampler2D lightMap, vec2 coord, vec3 pos) {
    vec2 uv = firelight_coord(coord, pos);
#ifdef FIRELIGHT_HALF_TEXEL
    return texture(lightMap, uv / 256.0 + 0.5 / 16.0);
#else
    return texture(lightMap, clamp(uv / 256.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0)));
#endif
}
