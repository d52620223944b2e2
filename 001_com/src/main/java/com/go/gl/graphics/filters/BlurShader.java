/*
 * Builds and drives a blur of a texture's alpha along one direction on the GPU. Paired GLSL
 * sources are kept for kernel radii 1 to 7. The first forRadius call builds one shared BlurProgram
 * and one BlurShader per radius, and fills a table that maps a rounded blur radius to a kernel.
 * Callers get a shader from forRadius and queue it on a GLCanvas through one of the draw methods,
 * which pack their parameters into a pooled RenderContext. At render time onRender binds the
 * shared program and loads the context's matrix, while BlurProgram exposes setters for the
 * remaining uniforms.
 */
package com.go.gl.graphics.filters;

import android.content.res.Resources;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;

@SuppressWarnings("unused")
class BlurShader extends GLShaderWrapper {
	/**
	 * Kernel radius per table slot; slot i holds radius i, so a slot index also gives its radius.
	 * Slot 0 gets no program or shader because the setup loop starts at 1.
	 */
	private static final int[] kernelRadii = {0, 1, 2, 3, 4, 5, 6, 7};
	/**
	 * Maps a rounded blur radius from 0 to 29 to a kernel slot, with larger radii clamped to the
	 * last entry; it is filled once on first use.
	 */
	private static final int[] radiusLookup = new int[30];
	
	/**
	 * Static state shared by every caller and set up on the first forRadius call; programs and
	 * shaders keep null at index 0.
	 */
	private static boolean initialized;
	private static BlurProgram[] programs;
	private static BlurShader[] shaders;
	
	/**
	 * Entry r emits the centre coordinate plus taps at -k and +k steps of uInvTargetSize for k =
	 * 1..r, so all taps lie on one line whose direction and spacing come from that uniform. From
	 * radius 4 on, each -k/+k pair shares one vec4 varying (xy and zw), keeping the varying count
	 * at r + 1. Entry 0 is null, matching fragmentSources.
	 */
	static final String[] vertexSources = {
		null,
		
		// Kernel radius 1:
		/* vertexShader */
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec3 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"uniform vec2 uInvTargetSize;\n" +
		"\n" +
		"varying vec2 vTexL1;\n" +
		"varying vec2 vTex;\n" +
		"varying vec2 vTexR1;\n" +
		"\n" +
		"void main() \n" +
		"{ \n" +
		"   gl_Position = uMVPMatrix * vec4(aPosition, 1);\n" +
		"   vTexL1 = aTexCoord + uInvTargetSize * -1.;\n" +
		"   vTex   = aTexCoord;\n" +
		"   vTexR1 = aTexCoord + uInvTargetSize *  1.;\n" +
		"}\n"
		,
		
		// Kernel radius 2:
		/* vertexShader */
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec3 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"uniform vec2 uInvTargetSize;\n" +
		"\n" +
		"varying vec2 vTexL1;\n" +
		"varying vec2 vTexL2;\n" +
		"varying vec2 vTex;\n" +
		"varying vec2 vTexR1;\n" +
		"varying vec2 vTexR2;\n" +
		"\n" +
		"void main() \n" +
		"{ \n" +
		"   gl_Position = uMVPMatrix * vec4(aPosition, 1);\n" +
		"   vTexL1 = aTexCoord + uInvTargetSize * -1.;\n" +
		"   vTexL2 = aTexCoord + uInvTargetSize * -2.;\n" +
		"   vTex   = aTexCoord;\n" +
		"   vTexR1 = aTexCoord + uInvTargetSize *  1.;\n" +
		"   vTexR2 = aTexCoord + uInvTargetSize *  2.;\n" +
		"}\n"
		,
		
		// Kernel radius 3:
		/* vertexShader */
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec3 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"uniform vec2 uInvTargetSize;\n" +
		"\n" +
		"varying vec2 vTexL1;\n" +
		"varying vec2 vTexL2;\n" +
		"varying vec2 vTexL3;\n" +
		"varying vec2 vTex;\n" +
		"varying vec2 vTexR1;\n" +
		"varying vec2 vTexR2;\n" +
		"varying vec2 vTexR3;\n" +
		"\n" +
		"void main() \n" +
		"{ \n" +
		"   gl_Position = uMVPMatrix * vec4(aPosition, 1);\n" +
		"   vTexL1 = aTexCoord + uInvTargetSize * -1.;\n" +
		"   vTexL2 = aTexCoord + uInvTargetSize * -2.;\n" +
		"   vTexL3 = aTexCoord + uInvTargetSize * -3.;\n" +
		"   vTex   = aTexCoord;\n" +
		"   vTexR1 = aTexCoord + uInvTargetSize *  1.;\n" +
		"   vTexR2 = aTexCoord + uInvTargetSize *  2.;\n" +
		"   vTexR3 = aTexCoord + uInvTargetSize *  3.;\n" +
		"} \n"
		,
		
		// Kernel radius 4 (8 offsets packed into 4 vec4 varyings):
		/* vertexShader */
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec3 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"uniform vec2 uInvTargetSize;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec2 vTex;\n" +
		"\n" +
		"void main() \n" +
		"{ \n" +
		"   gl_Position = uMVPMatrix * vec4(aPosition, 1);\n" +
		"   vTex1 = vec4(aTexCoord + uInvTargetSize * -1. , aTexCoord + uInvTargetSize *  1.);\n" +
		"   vTex2 = vec4(aTexCoord + uInvTargetSize * -2. , aTexCoord + uInvTargetSize *  2.);\n" +
		"   vTex3 = vec4(aTexCoord + uInvTargetSize * -3. , aTexCoord + uInvTargetSize *  3.);\n" +
		"   vTex4 = vec4(aTexCoord + uInvTargetSize * -4. , aTexCoord + uInvTargetSize *  4.);\n" +
		"   vTex   = aTexCoord;\n" +
		"} \n"
		,
		
		// Kernel radius 5 (10 offsets packed into 5 vec4 varyings):
		/* vertexShader */
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec3 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"uniform vec2 uInvTargetSize;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec4 vTex5;\n" +
		"varying vec2 vTex;\n" +
		"\n" +
		"void main() \n" +
		"{ \n" +
		"   gl_Position = uMVPMatrix * vec4(aPosition, 1);\n" +
		"   vTex1 = vec4(aTexCoord + uInvTargetSize * -1. , aTexCoord + uInvTargetSize *  1.);\n" +
		"   vTex2 = vec4(aTexCoord + uInvTargetSize * -2. , aTexCoord + uInvTargetSize *  2.);\n" +
		"   vTex3 = vec4(aTexCoord + uInvTargetSize * -3. , aTexCoord + uInvTargetSize *  3.);\n" +
		"   vTex4 = vec4(aTexCoord + uInvTargetSize * -4. , aTexCoord + uInvTargetSize *  4.);\n" +
		"   vTex5 = vec4(aTexCoord + uInvTargetSize * -5. , aTexCoord + uInvTargetSize *  5.);\n" +
		"   vTex   = aTexCoord;\n" +
		"} \n"
		,
		
		// Kernel radius 6 (12 offsets packed into 6 vec4 varyings):
		/* vertexShader */
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec3 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"uniform vec2 uInvTargetSize;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec4 vTex5;\n" +
		"varying vec4 vTex6;\n" +
		"varying vec2 vTex;\n" +
		"\n" +
		"void main() \n" +
		"{ \n" +
		"   gl_Position = uMVPMatrix * vec4(aPosition, 1);\n" +
		"   vTex1 = vec4(aTexCoord + uInvTargetSize * -1. , aTexCoord + uInvTargetSize *  1.);\n" +
		"   vTex2 = vec4(aTexCoord + uInvTargetSize * -2. , aTexCoord + uInvTargetSize *  2.);\n" +
		"   vTex3 = vec4(aTexCoord + uInvTargetSize * -3. , aTexCoord + uInvTargetSize *  3.);\n" +
		"   vTex4 = vec4(aTexCoord + uInvTargetSize * -4. , aTexCoord + uInvTargetSize *  4.);\n" +
		"   vTex5 = vec4(aTexCoord + uInvTargetSize * -5. , aTexCoord + uInvTargetSize *  5.);\n" +
		"   vTex6 = vec4(aTexCoord + uInvTargetSize * -6. , aTexCoord + uInvTargetSize *  6.);\n" +
		"   vTex   = aTexCoord;\n" +
		"}\n"
		,
		
		// Kernel radius 7 (14 offsets packed into 7 vec4 varyings):
		/* vertexShader */
		"uniform mat4 uMVPMatrix;\n" +
		"attribute vec3 aPosition;\n" +
		"attribute vec2 aTexCoord;\n" +
		"uniform vec2 uInvTargetSize;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec4 vTex5;\n" +
		"varying vec4 vTex6;\n" +
		"varying vec4 vTex7;\n" +
		"varying vec2 vTex;\n" +
		"\n" +
		"void main() \n" +
		"{ \n" +
		"   gl_Position = uMVPMatrix * vec4(aPosition, 1);\n" +
		"   vTex1 = vec4(aTexCoord + uInvTargetSize * -1. , aTexCoord + uInvTargetSize *  1.);\n" +
		"   vTex2 = vec4(aTexCoord + uInvTargetSize * -2. , aTexCoord + uInvTargetSize *  2.);\n" +
		"   vTex3 = vec4(aTexCoord + uInvTargetSize * -3. , aTexCoord + uInvTargetSize *  3.);\n" +
		"   vTex4 = vec4(aTexCoord + uInvTargetSize * -4. , aTexCoord + uInvTargetSize *  4.);\n" +
		"   vTex5 = vec4(aTexCoord + uInvTargetSize * -5. , aTexCoord + uInvTargetSize *  5.);\n" +
		"   vTex6 = vec4(aTexCoord + uInvTargetSize * -6. , aTexCoord + uInvTargetSize *  6.);\n" +
		"   vTex7 = vec4(aTexCoord + uInvTargetSize * -7. , aTexCoord + uInvTargetSize *  7.);\n" +
		"   vTex   = aTexCoord;\n" +
		"}\n"
	};
	
	/**
	 * Entry r sums the alpha of its 2r + 1 taps with triangular weights r + 1 - |k|, whose total
	 * is (r + 1)^2, then scales by (r + 1)^-2 so an opaque area stays near 1 before uStrength and
	 * uColor apply. For r = 2 the weights 1, 2, 3, 2, 1 sum to 9, and 9 * 0.1111 is about 1.
	 * Varying names must match vertexSources at the same index.
	 */
	static final String[] fragmentSources = {
		null,
		
		// Kernel radius 1:
		/* fragmentShader */
		"precision mediump float;\n" +
		"uniform sampler2D sTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform float uStrength;\n" +
		"\n" +
		"varying vec2 vTexL1;\n" +
		"varying vec2 vTex;\n" +
		"varying vec2 vTexR1;\n" +
		"\n" +
		"void main() \n" +
		"{\n" +
		"\tfloat aL1 = texture2D(sTexture, vTexL1).a;\n" +
		"\tfloat a = texture2D(sTexture, vTex).a;\n" +
		"\tfloat aR1 = texture2D(sTexture, vTexR1).a;\n" +
		"\tfloat sum = aL1 + a * 2. + aR1;\n" +
		"\n" +
		"\tgl_FragColor = uColor * (sum * 0.25 * uStrength); // r=1, (r+1)^-2=0.25\n" +
		"\n" +
		"} \n"
		,
		
		// Kernel radius 2:
		/* fragmentShader */
		"precision mediump float;\n" +
		"uniform sampler2D sTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform float uStrength;\n" +
		"\n" +
		"varying vec2 vTexL1;\n" +
		"varying vec2 vTexL2;\n" +
		"varying vec2 vTex;\n" +
		"varying vec2 vTexR1;\n" +
		"varying vec2 vTexR2;\n" +
		"\n" +
		"void main() \n" +
		"{\n" +
		"\tfloat aL2 = texture2D(sTexture, vTexL2).a;\n" +
		"\tfloat aL1 = texture2D(sTexture, vTexL1).a;\n" +
		"\tfloat a   = texture2D(sTexture, vTex).a;\n" +
		"\tfloat aR1 = texture2D(sTexture, vTexR1).a;\n" +
		"\tfloat aR2 = texture2D(sTexture, vTexR2).a;\n" +
		"\tfloat sum = aL2 + aL1 * 2. + a * 3. + aR1 * 2. + aR2;\n" +
		"\n" +
		"\tgl_FragColor = uColor * (sum * 0.1111 * uStrength); // r=2, (r+1)^-2=0.1111\n" +
		"\n" +
		"} \n"
		,
		
		// Kernel radius 3:
		/* fragmentShader */
		"precision mediump float;\n" +
		"uniform sampler2D sTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform float uStrength;\n" +
		"\n" +
		"varying vec2 vTexL1;\n" +
		"varying vec2 vTexL2;\n" +
		"varying vec2 vTexL3;\n" +
		"varying vec2 vTex;\n" +
		"varying vec2 vTexR1;\n" +
		"varying vec2 vTexR2;\n" +
		"varying vec2 vTexR3;\n" +
		"\n" +
		"void main() \n" +
		"{\n" +
		"\tfloat aL3 = texture2D(sTexture, vTexL3).a;\n" +
		"\tfloat aL2 = texture2D(sTexture, vTexL2).a;\n" +
		"\tfloat aL1 = texture2D(sTexture, vTexL1).a;\n" +
		"\tfloat a   = texture2D(sTexture, vTex).a;\n" +
		"\tfloat aR1 = texture2D(sTexture, vTexR1).a;\n" +
		"\tfloat aR2 = texture2D(sTexture, vTexR2).a;\n" +
		"\tfloat aR3 = texture2D(sTexture, vTexR3).a;\n" +
		"\tfloat sum = aL3 + aL2 * 2. + aL1 * 3. + a * 4. + aR1 * 3. + aR2 * 2. + aR3;\n" +
		"\n" +
		"\tgl_FragColor = uColor * (sum * 0.0625 * uStrength); // r=3, (r+1)^-2=0.0625\n" +
		"\n" +
		"} \n"
		,
		
		// Kernel radius 4 (reads 8 offsets from 4 vec4 varyings):
		/* fragmentShader */
		"precision mediump float;\n" +
		"uniform sampler2D sTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform float uStrength;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec2 vTex;\n" +
		"const float s = 0.04;  // r=4, (r+1)^-2\n" +
		"void main() \n" +
		"{\n" +
		"\tfloat a4 = texture2D(sTexture, vTex4.xy).a + texture2D(sTexture, vTex4.zw).a;\n" +
		"\tfloat a3 = texture2D(sTexture, vTex3.xy).a + texture2D(sTexture, vTex3.zw).a;\n" +
		"\tfloat a2 = texture2D(sTexture, vTex2.xy).a + texture2D(sTexture, vTex2.zw).a;\n" +
		"\tfloat a1 = texture2D(sTexture, vTex1.xy).a + texture2D(sTexture, vTex1.zw).a;\n" +
		"\tfloat a   = texture2D(sTexture, vTex).a;\n" +
		"   float sum = a * 5. + a1 * 4. + a2 * 3. + a3 * 2. + a4;\n" +
		"\tgl_FragColor = uColor * (sum * s * uStrength);\n" +
		"} \n"
		,
		"precision mediump float;\n" +
		"uniform sampler2D sTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform float uStrength;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec4 vTex5;\n" +
		"varying vec2 vTex;\n" +
		"const float s = 0.0278;  // r=5, s=(r+1)^-2\n" +
		"void main() \n" +
		"{\n" +
		"\tfloat a5 = texture2D(sTexture, vTex5.xy).a + texture2D(sTexture, vTex5.zw).a;\n" +
		"\tfloat a4 = texture2D(sTexture, vTex4.xy).a + texture2D(sTexture, vTex4.zw).a;\n" +
		"\tfloat a3 = texture2D(sTexture, vTex3.xy).a + texture2D(sTexture, vTex3.zw).a;\n" +
		"\tfloat a2 = texture2D(sTexture, vTex2.xy).a + texture2D(sTexture, vTex2.zw).a;\n" +
		"\tfloat a1 = texture2D(sTexture, vTex1.xy).a + texture2D(sTexture, vTex1.zw).a;\n" +
		"\tfloat a   = texture2D(sTexture, vTex).a;\n" +
		"   float sum = a * 6. + a1 * 5. + a2 * 4. + a3 * 3. + a4 * 2. + a5;\n" +
		"\tgl_FragColor = uColor * (sum * s * uStrength);\n" +
		"}    \n"
		,
		"precision mediump float;\n" +
		"uniform sampler2D sTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform float uStrength;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec4 vTex5;\n" +
		"varying vec4 vTex6;\n" +
		"varying vec2 vTex;\n" +
		"const float s = 0.0204;  // r=6, s=(r+1)^-2\n" +
		"void main() \n" +
		"{\n" +
		"\tfloat a6 = texture2D(sTexture, vTex6.xy).a + texture2D(sTexture, vTex6.zw).a;\n" +
		"\tfloat a5 = texture2D(sTexture, vTex5.xy).a + texture2D(sTexture, vTex5.zw).a;\n" +
		"\tfloat a4 = texture2D(sTexture, vTex4.xy).a + texture2D(sTexture, vTex4.zw).a;\n" +
		"\tfloat a3 = texture2D(sTexture, vTex3.xy).a + texture2D(sTexture, vTex3.zw).a;\n" +
		"\tfloat a2 = texture2D(sTexture, vTex2.xy).a + texture2D(sTexture, vTex2.zw).a;\n" +
		"\tfloat a1 = texture2D(sTexture, vTex1.xy).a + texture2D(sTexture, vTex1.zw).a;\n" +
		"\tfloat a  = texture2D(sTexture, vTex).a;\n" +
		"   float sum = a * 7. + a1 * 6. + a2 * 5. + a3 * 4. + a4 * 3. + a5 * 2. + a6;\n" +
		"\tgl_FragColor = uColor * (sum * s * uStrength);\n" +
		"} \n"
		,
		"precision mediump float;\n" +
		"uniform sampler2D sTexture;\n" +
		"uniform vec4 uColor;\n" +
		"uniform float uStrength;\n" +
		"\n" +
		"varying vec4 vTex1;\n" +
		"varying vec4 vTex2;\n" +
		"varying vec4 vTex3;\n" +
		"varying vec4 vTex4;\n" +
		"varying vec4 vTex5;\n" +
		"varying vec4 vTex6;\n" +
		"varying vec4 vTex7;\n" +
		"varying vec2 vTex;\n" +
		"const float s = 0.015625;  // r=7, s=(r+1)^-2\n" +
		"void main() \n" +
		"{\n" +
		"\tfloat a7 = texture2D(sTexture, vTex7.xy).a + texture2D(sTexture, vTex7.zw).a;\n" +
		"\tfloat a6 = texture2D(sTexture, vTex6.xy).a + texture2D(sTexture, vTex6.zw).a;\n" +
		"\tfloat a5 = texture2D(sTexture, vTex5.xy).a + texture2D(sTexture, vTex5.zw).a;\n" +
		"\tfloat a4 = texture2D(sTexture, vTex4.xy).a + texture2D(sTexture, vTex4.zw).a;\n" +
		"\tfloat a3 = texture2D(sTexture, vTex3.xy).a + texture2D(sTexture, vTex3.zw).a;\n" +
		"\tfloat a2 = texture2D(sTexture, vTex2.xy).a + texture2D(sTexture, vTex2.zw).a;\n" +
		"\tfloat a1 = texture2D(sTexture, vTex1.xy).a + texture2D(sTexture, vTex1.zw).a;\n" +
		"\tfloat a  = texture2D(sTexture, vTex).a;\n" +
		"   float sum = a * 8. + a1 * 7. + a2 * 6. + a3 * 5. + a4 * 4. + a5 * 3. + a6 * 2. + a7;\n" +
		"\tgl_FragColor = uColor * (sum * s * uStrength);\n" +
		"} \n"
	};
	
	/**
	 * Shared program for this kernel radius, the same instance stored in programs at the matching
	 * slot.
	 */
	BlurProgram program;
	/**
	 * Holds the kernel radius, equal to this shader's slot index.
	 */
	int kernelIndex;
	
	/**
	 * Each shader keeps its own pair of renderables pointing back at it; the draw methods queue
	 * one of them with a RenderContext.
	 */
	AlphaRenderable alphaRenderable = new AlphaRenderable(this);
	ColorRenderable colorRenderable = new ColorRenderable(this);
	
	private BlurShader(BlurProgram program, int kernelIndex) {
		this.program = program;
		this.kernelIndex = kernelIndex;
	}
	
	/**
	 * Returns the shared shader whose kernel best fits the blur radius; the first call also builds
	 * every program and the lookup table. The radius must round to 0 or more, and anything above
	 * 29 uses entry 29.
	 */
	static BlurShader forRadius(Resources res, float radius) {
		if (!initialized) {
			initialized = true;
			int n = kernelRadii.length;
			programs = new BlurProgram[n];
			shaders = new BlurShader[n];
			// Starts at 1 because source entry 0 is null; slot 0 of programs and shaders stays
			// null.
			for (int i = 1; i < n; ++i) {
				int kernelRadius = kernelRadii[i];
				programs[i] = new BlurProgram(vertexSources[i], fragmentSources[i]);
				programs[i].registerStatic();
				shaders[i] = new BlurShader(programs[i], kernelRadius);
			}
			
			// Map each rounded radius to the kernel whose multiple fits it best.
			for (int i = 1; i < radiusLookup.length; ++i) {
				// For each rounded radius i, the search looks for a kernel r and a whole multiple
				// m of at most 4 with m * r close to i. bestError starts at i, the error of m = 0.
				int bestIndex = kernelRadii.length-1;
				float bestError = i;
				// Kernels are tried from largest to smallest, and an equal error replaces the
				// current best, so ties go to the smaller kernel.
				for (int j = kernelRadii.length-1; j > 0; --j) {
					int r = kernelRadii[j];
					// i and r are ints, so i / r is already the truncated quotient. Hence m1
					// equals m2, f1 equals f2 (i mod r), and only the else branch runs.
					int m1 = (int)Math.floor(i / r);
					int m2 = (int)Math.ceil(i / r);
					float f1 = Math.abs(m1 * r - i);
					float f2 = Math.abs(m2 * r - i);
					if (f1 < f2) {
						if (m1 <= 4) {
							if (f1 <= bestError) {
								bestIndex = j;
								bestError = f1;
							}
						}
					} else {
						// Quotients above 4 are rejected, so small kernels cannot cover large
						// radii; for i = 10, kernels 2 and 1 are skipped (m = 5 and 10).
						if (m2 <= 4) {
							if (f2 <= bestError) {
								bestIndex = j;
								bestError = f2;
							}
						}
					}
				}
				
				// Example, i = 10: r = 7 gives m 1, error 3, taken; r = 6 gives error 4, not
				// taken; r = 5 gives m 2, error 0, taken; r = 4 and 3 give errors 2 and 1, no
				// better; so entry 10 is 5.
				radiusLookup[i] = bestIndex;
			}
			// The loop skips index 0, whose default 0 would select the null slot, so radius 0 maps
			// to kernel 1. Entries 5 and 23 overwrite their searched results (5 and 7) with fixed
			// kernels.
			radiusLookup[0] = 1;
			radiusLookup[5] = 3;
			radiusLookup[23] = 6;
		}
		
		// Rounds to the nearest whole radius and clamps to the table. For example 12.4 rounds to
		// 12, whose entry is kernel 3 (3 * 4 = 12 exactly), and 40 uses entry 29.
		final int idx = Math.round(radius);
		int index = radiusLookup[Math.min(radiusLookup.length-1, idx)];
		return shaders[index];
	}
	
	/**
	 * Returns the shared program only if it exists and bind() reports success, otherwise null, so
	 * callers must check before setting uniforms.
	 */
	BlurProgram getProgram() {		
		final BlurProgram program = this.program;
		return (program != null) && program.bind() ? program : null;
	}
	
	/**
	 * Queues a draw with colorRenderable; alpha and strength travel in the first two slots of the
	 * context's color array rather than as an RGBA value.
	 */
	void drawWithColor(GLCanvas canvas, float alpha, float strength) {
		RenderContext rc = RenderContext.acquire();
		rc.shader = this;
		rc.color[0] = alpha;
		rc.color[1] = strength;
		canvas.addRenderable(colorRenderable, rc);
	}
	
	/**
	 * Queues a draw with alphaRenderable, carrying globalAlpha in rc.alpha and copying the first
	 * four entries of color, so the array needs at least four elements and can be reused after the
	 * call.
	 */
	void drawWithAlphaAndColors(GLCanvas canvas, float globalAlpha, float[] color) {
		RenderContext rc = RenderContext.acquire();
		rc.shader = this;
		rc.alpha = globalAlpha;
		rc.color[0] = color[0];
		rc.color[1] = color[1];
		rc.color[2] = color[2];
		rc.color[3] = color[3];
		canvas.addRenderable(alphaRenderable, rc);
	}
	
	int getKernelIndex() {
		return kernelIndex;
	}
		
	/**
	 * The wrapper owns no GL program, so creation reports success without work and the bind and
	 * draw hooks do nothing; the real program is the shared BlurProgram reached through onRender.
	 */
	@Override
	protected boolean onProgramCreated() {
		return true;
	}

	@Override
	protected void onProgramBind() {
	}
	
	@Override
	public void onDraw(RenderContext rc) {
	}

	/**
	 * Binds the shared program and loads the context's matrix into it. It returns null, with no
	 * matrix set, when the program is missing or fails to bind.
	 */
	@Override
	public GLShaderProgram onRender(RenderContext rc) {
		final BlurProgram program = getProgram();
		if (program != null) {
			program.setMatrix(rc.matrix, 0);
		}
		
		return program;
	}	
}
