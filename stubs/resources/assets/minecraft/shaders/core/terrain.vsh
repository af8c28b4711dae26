#version 330 core

layout(std140) uniform Globals {
    ivec3 CameraBlockPos;
    vec3 CameraOffset;
    vec2 ScreenSize;
    float GlintAlpha;
    float GameTime;
    int MenuBlurRadius;
    int UseRgss;
};

uniform sampler2D Sampler2;
uniform vec3 ChunkOffset;

in vec3 Position;
in vec4 Color;
in ivec2 UV2;

out vec4 vertexColor;

vec4 minecraft_sample_lightmap(sampler2D lightMap, ivec2 uv) {
    return texture(lightMap, clamp(uv / 256.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0)));
}

void main() {
    vec3 pos = Position + ChunkOffset + CameraOffset;
    gl_Position = vec4(pos, 1.0);
    vertexColor = Color * minecraft_sample_lightmap(Sampler2, UV2);
}
