#version 330 core

uniform mat4 u_ProjectionMatrix;
uniform vec3 u_RegionOffset;
uniform sampler2D u_LightTex;

in vec3 a_Position;
in vec4 a_Color;
in ivec2 a_LightCoord;

out vec4 v_Color;

vec4 _sample_lightmap(sampler2D lightMap, ivec2 uv) {
    return texture(lightMap, clamp(uv / 256.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0)));
}

void main() {
    vec4 _vert_color = a_Color;
    ivec2 _vert_tex_light_coord = a_LightCoord;
    vec3 position = a_Position + u_RegionOffset;
    gl_Position = u_ProjectionMatrix * vec4(position, 1.0);
    v_Color = _vert_color * _sample_lightmap(u_LightTex, _vert_tex_light_coord);
}
