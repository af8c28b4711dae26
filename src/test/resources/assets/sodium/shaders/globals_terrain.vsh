#version 330 core

layout(std140) uniform u_Globals {
    mat4 u_ProjectionMatrix;
    mat4 u_ModelViewMatrix;
    vec4 u_FogColor;
    vec2 u_EnvironmentFog;
    vec2 u_RenderFog;
    vec2 u_TexelSize;
    vec2 u_TexCoordShrink;
    float u_FadePeriodInv;
    bool u_UseRGSS;
};

uniform vec3 u_RegionOffset;

in vec3 a_Position;
in ivec2 a_LightCoord;

flat out ivec2 v_LightCoord;

void main() {
    ivec2 _vert_tex_light_coord = a_LightCoord;
    vec3 position = a_Position + u_RegionOffset;
    gl_Position = u_ProjectionMatrix * u_ModelViewMatrix * vec4(position, 1.0);
    v_LightCoord = _vert_tex_light_coord;
}
