/*
 * Divides the frame with a parabola through s = ptX: destination lies where (s-ptX)^2*k +
 * (t-0.5-ptY) is negative, with k = (0.5-blurV)*100+1. The shader has a hard edge with no mixing.
 * The constructor's blurRadius of 0.45 gives k = 6, so 0.2 to the side of ptX the edge sits at t =
 * 0.5+ptY-0.24.
 */
package com.velsavex.corephoto.surface.blender;

public class Split2Blender extends BlenderBase{

    public Split2Blender() {
        blurRadius = 0.45f;
        blenderName = "BlenderSplit2";
    }
    @Override
    public int classify(float ptX, float ptY, float blurV, float s, float t) {
        double absV = (s-ptX)*(s-ptX)*((0.5-blurV)*100+1) + (t-0.5-ptY);
        // classify keeps a fixed border band of ±0.08 around the curve, although weight and the
        // shader have none.
        return absV < -0.08 ? 1 : (absV > 0.08 ? 0 : 2);
    }

    @Override
    public float weight(float ptX, float ptY, float blurV, float s, float t) {
        // A hard 0/1 step at zero, the same test the shader makes.
        return (s - ptX) * (s - ptX) * ((0.5 - blurV) * 100 + 1) + (t - 0.5 - ptY) < 0 ? 1 : 0;
    }

    @Override
    public String getShaderCode() {
        return  "float absV= (s-ptX)*(s-ptX)*((0.5-blurV)*100.0+1.0) + (t-0.5-ptY);\n" +
                "if(absV < 0.0){" +
                "texel=desTexel;" +
                "}\n" +
                "else{" +
                "texel=srcTexel; " +
                "}\n";
    }
}
