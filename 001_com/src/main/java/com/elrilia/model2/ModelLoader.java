/*
 * Parses a little-endian binary model from a stream into an AnimatedModel, one block after another
 * in a fixed order. The order is header, vertices, triangles, groups, materials, three animation
 * values, bones, then optional trailing sections. Every private read method uses the reader field,
 * which load creates anew on each call, so those methods only work during load and only in this
 * order. No block records where it starts. readNodes yields raw bones, and buildNodes turns them
 * into Joint objects with parent links and composed matrices. Any exception stops parsing and load
 * returns false, leaving whatever was already assigned.
 */
package com.elrilia.model2;

import java.io.IOException;
import java.io.InputStream;

public class ModelLoader {
	/**
	 * Counting reader over the stream given to load; shared by every private read method.
	 */
	private LittleEndianInputStream reader = null;
	/**
	 * Stream size seen when load starts; readBlockLength uses it as the upper bound for block
	 * lengths.
	 */
	private long bytesAvailable = 0L;

	public boolean load(InputStream in, AnimatedModel model) {
		boolean status = false;
		try {
			reader = new LittleEndianInputStream(in);
			// available() counts only bytes readable without blocking; this snapshot bounds block
			// lengths.
			bytesAvailable = reader.available();

			// Assignment order follows the file layout; swapping any two of these lines would
			// misalign every later read.
			model.skin = readHeader();
			model.vertices = readVertices();
			model.triangles = readTriangles();
			model.submeshes = readGroups();
			model.poses = readMaterials();
			model.frameRate = reader.readFloat();
			model.time = reader.readFloat();
			model.frameCount = reader.readInt();

		
			// buildNodes walks the vertices and triangles, so both must already be read.
			model.joints = buildNodes(readNodes(), model.vertices, model.triangles);
			readExtras(model);
			status=true;
		} catch (Exception ex) {
			ex.printStackTrace();
         status=false;
		}
		return status;
	}

	private final Skin readHeader() throws IOException {
		// Header is a 10-byte identifier followed by an int version, both handed to Skin.
		byte[] id = new byte[10];

		this.reader.read(id, 0, id.length);
		int version = this.reader.readInt();
		return new Skin(id, version);
	}

	private final Vertex[] readVertices() throws IOException {
		// The count is an unsigned short, so 0 to 65535 vertices; each takes 15 bytes: flags,
		// three floats, bone index and bone weight.
		int vertexCount = this.reader.readUnsignedShort();
		Vertex[] vertices = new Vertex[vertexCount];

		for (int i = 0; i < vertexCount; i++) {
			byte flags = this.reader.readByte();
			// Java evaluates arguments left to right, so the floats go into the vector in file
			// order.
			Vector3 position = new Vector3(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat());
			byte boneIndex = this.reader.readByte();
			byte boneWeight = this.reader.readByte();
			vertices[i] = new Vertex(position, boneIndex, boneWeight, flags);
		}

		return vertices;
	}

	private final Triangle[] readTriangles() throws IOException {
		int triangleCount = this.reader.readUnsignedShort();
		// Each triangle takes 70 bytes: 2 for flags, 6 for three vertex indices, 36 for three
		// normals, 12 each for U and V, then a smoothing group byte and a group index byte.
		Triangle[] triangles = new Triangle[triangleCount];

		for (int i = 0; i < triangleCount; i++) {
			Triangle triangle = new Triangle();
			triangle.setFlags(this.reader.readUnsignedShort());
			triangle.setVertexIndices(new int[] { this.reader.readUnsignedShort(), this.reader.readUnsignedShort(),
					this.reader.readUnsignedShort() });

			Vector3[] normals = new Vector3[3];
			for (int j = 0; j < 3; j++) {
				normals[j] = new Vector3(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat());
			}
			triangle.setNormals(normals);
			triangle.setTexCoordsU(new float[] { this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat() });
			triangle.setTexCoordsV(new float[] { this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat() });
			triangle.setSmoothingGroup(this.reader.readByte());
			triangle.setGroupIndex(this.reader.readByte());
			triangles[i] = triangle;
		}
		return triangles;
	}

	private final FaceGroup[] readGroups() throws IOException {
		// A group is a reserved byte, a 32-byte name, a counted list of unsigned-short indices and
		// a flag byte; three indices make 1 + 32 + 2 + 6 + 1 = 42 bytes.
		int groupCount = this.reader.readUnsignedShort();
		FaceGroup[] groups = new FaceGroup[groupCount];

		for (int i = 0; i < groupCount; i++) {
			FaceGroup group = new FaceGroup();
			group.setReserved(this.reader.readByte());
			byte[] strBuffer = new byte[32];
			this.reader.read(strBuffer, 0, strBuffer.length);
			group.setName(decodeCString(strBuffer));

			int indexCount = this.reader.readUnsignedShort();
			int[] indices = new int[indexCount];
			for (int j = 0; j < indexCount; j++) {
				indices[j] = this.reader.readUnsignedShort();
			}
			group.setIndices(indices);
			group.setFlag(this.reader.readByte());
			groups[i] = group;
		}
		return groups;
	}

	private final Material[] readMaterials() throws IOException {
		// Each material is a fixed 361 bytes: a 32-byte name, four colours of four floats (64
		// bytes), shininess, transparency, an illumination byte and two 128-byte paths.
		int matCount = this.reader.readUnsignedShort();
		Material[] mats = new Material[matCount];

		for (int i = 0; i < matCount; i++) {
			Material mat = new Material();
			byte[] strBuffer = new byte[32];
			this.reader.read(strBuffer, 0, strBuffer.length);
			mat.setName(decodeCString(strBuffer));

			// Four floats per colour, passed to Color in file order.
			mat.setAmbient(
					new Color(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));
			mat.setDiffuse(
					new Color(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));
			mat.setSpecular(
					new Color(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));
			mat.setEmissive(
					new Color(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));

			mat.setShininess(this.reader.readFloat());
			mat.setTransparency(this.reader.readFloat());
			mat.setIllumination(this.reader.readByte());
			strBuffer = new byte[128];
			this.reader.read(strBuffer, 0, strBuffer.length);

			mat.setTexturePath(decodeCString(strBuffer));
			strBuffer = new byte[128];
			this.reader.read(strBuffer, 0, strBuffer.length);
			mat.setBumpMapPath(decodeCString(strBuffer));
			resolveTexture(mat.getTexturePath(), mat.getBumpMapPath());
			
			mats[i] = mat;
		}
		return mats;
	}

	private final Bone[] readNodes() throws IOException {
		// Each bone has 93 fixed bytes (flags, 32-byte name, 32-byte parent name, two vectors, two
		// key counts), plus 16 bytes per key: a time and a vector.
		int nodeCount = this.reader.readUnsignedShort();
		Bone[] nodes = new Bone[nodeCount];

		for (int i = 0; i < nodeCount; i++) {
			Bone node = new Bone();
			node.setFlags(this.reader.readByte());
			byte[] strBuffer = new byte[32];
			this.reader.read(strBuffer, 0, strBuffer.length);
			node.setName(decodeCString(strBuffer));
			strBuffer = new byte[32];
			this.reader.read(strBuffer, 0, strBuffer.length);
			node.setParentName(decodeCString(strBuffer));
			node.setRestPosition(
					new Vector3(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));
			node.setRestScale(
					new Vector3(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));

			// Both counts come before any key, so all position keys are read first, then all
			// rotation keys.
			int p_keys = this.reader.readUnsignedShort();
			int r_keys = this.reader.readUnsignedShort();

			PositionKey[] positions = new PositionKey[p_keys];
			// Rotation keys are held as ScaleKey objects; buildNodes passes them to
			// readFromRotation.
			ScaleKey[] rotations = new ScaleKey[r_keys];

			for (int p = 0; p < p_keys; p++) {
				PositionKey key = new PositionKey();
				key.setTime(this.reader.readFloat());
				key.setValue(new Vector3(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));
				positions[p] = key;
			}
			node.setPositionKeys(positions);

			for (int p = 0; p < r_keys; p++) {
				ScaleKey key = new ScaleKey();
				key.setTime(this.reader.readFloat());
				key.setValue(new Vector3(this.reader.readFloat(), this.reader.readFloat(), this.reader.readFloat()));
				rotations[p] = key;
			}
			node.setRotationKeys(rotations);
			nodes[i] = node;
		}
		return nodes;
	}

	// Optional trailing sections: skipped comment blocks, model name and extended vertex data
	private void readExtras(AnimatedModel model) throws IOException {
		// The && skips readInt at the end of the stream; an int that is read but is not 1 is still
		// consumed, and the next section starts after it.
		if ((this.reader.available() > 0) && (this.reader.readInt() == 1)) {
			// Three count-prefixed lists follow; each entry is an int that is discarded and a
			// length-checked byte block that is read and dropped.
			int commentCount = this.reader.readInt();
			byte[] strBuffer;

			for (int i = 0; i < commentCount; i++) {
				this.reader.readInt();
				strBuffer = new byte[readBlockLength()];
				this.reader.read(strBuffer, 0, strBuffer.length);

			}

			commentCount = this.reader.readInt();
			for (int i = 0; i < commentCount; i++) {
				this.reader.readInt();
				strBuffer = new byte[readBlockLength()];
				this.reader.read(strBuffer, 0, strBuffer.length);

			}

			commentCount = this.reader.readInt();
			for (int i = 0; i < commentCount; i++) {
				this.reader.readInt();
				strBuffer = new byte[readBlockLength()];
				this.reader.read(strBuffer, 0, strBuffer.length);

			}
			// A value of 1 means a length-prefixed model name follows, decoded in the platform
			// default charset.
			if (this.reader.readInt() == 1) {
				strBuffer = new byte[readBlockLength()];
				this.reader.read(strBuffer, 0, strBuffer.length);
				model.setName(new String(strBuffer));
			}
		}

		if (this.reader.available() > 0) {
			// Version 2 gives each vertex three bone id and weight byte pairs plus an int
			// smoothing group, 10 bytes; version 1 gives only the pairs, 6 bytes; any other value
			// reads nothing more.
			int version = this.reader.readInt();

			if (version == 2) {
				// Vertices are filled in readVertices order, so this section must hold one record
				// per vertex.
				for (int i = 0; i < model.vertices.length; i++) {
					model.vertices[i].boneIds = new byte[3];
					model.vertices[i].boneWeights = new byte[3];
					for (int j = 0; j < 3; j++) {
						model.vertices[i].boneIds[j] = this.reader.readByte();
						model.vertices[i].boneWeights[j] = this.reader.readByte();
					}
					model.vertices[i].smoothingGroup = this.reader.readInt();
				}
			}

			else if (version == 1)
				for (int i = 0; i < model.vertices.length; i++) {
					model.vertices[i].boneIds = new byte[3];
					model.vertices[i].boneWeights = new byte[3];
					for (int j = 0; j < 3; j++) {
						model.vertices[i].boneIds[j] = this.reader.readByte();
						model.vertices[i].boneWeights[j] = this.reader.readByte();
					}
				}
		}
	}

	// Reads a block length and checks it against the data left in the stream
	private int readBlockLength() throws IOException {
		int length = this.reader.readInt();
		// Rejects negative lengths and any length beyond what the counter says is left: with 1000
		// bytes at the start and 990 counted, 10 passes and 11 throws, which load catches.
		if (length < 0 || length > bytesAvailable - this.reader.getBytesRead()) {
			throw new IOException("Invalid block length: " + length);
		}
		return length;
	}

	// Reads a zero-terminated string from a fixed-size buffer
	private final String decodeCString(byte[] data) {
		// Bytes before the first zero become the string, so 'A','B',0,'C' gives "AB"; with no zero
		// the whole buffer is used, in the platform default charset.
		int length = data.length;
		String value;
		for (int i = 0; i < length; i++)
			if (data[i] == 0) {
				value = new String(data, 0, i);
				return value;
			}
		value = new String(data);
		return value;
	}

	private final Joint[] buildNodes(Bone[] nodes, Vertex[] vertex, Triangle[] triangle) {
		int nodeCount = nodes.length;
		int vertexCount = vertex.length;
		int triangleCount = triangle.length;

		Joint[] nodeTree = new Joint[nodeCount];

		for (int i = 0; i < nodeCount; i++) {
			Joint node = new Joint();
			node.index = i;

			// An empty parent name marks a root. Otherwise the first bone whose name matches
			// becomes the parent, and no match leaves -1 because each mismatch resets it and break
			// only follows a match.
			if (nodes[i].getParentName().length() > 0) {
				for (int j = 0; j < nodeCount; j++) {
					if (nodes[i].getParentName().equals(nodes[j].getName())) {
						node.parentIndex = j;
                        break;
					} else
						node.parentIndex = -1;
				}
			} else {
				node.parentIndex = -1;
			}

			node.name = nodes[i].getName();
			node.positionKeyCount = nodes[i].getPositionCount();
			node.rotationKeyCount = nodes[i].getRotationCount();
			node.positionKeys = new Keyframe[node.positionKeyCount];
			for (int p = 0; p < node.positionKeyCount; p++) {
				node.positionKeys[p] = new Keyframe();
				node.positionKeys[p].readFromTranslation(nodes[i].getPositionKeys()[p]);
			}
			node.rotationKeys = new Keyframe[node.rotationKeyCount];
			for (int p = 0; p < node.rotationKeyCount; p++) {
				node.rotationKeys[p] = new Keyframe();
				node.rotationKeys[p].readFromRotation(nodes[i].getRotationKeys()[p]);
			}
			// The first rest vector from readNodes is used as Euler angles, the second as the
			// translation.
			node.rotation = nodes[i].getRestPosition();
			node.translation = nodes[i].getRestScale();
			// The relative matrix is the eulerToMatrix rotation with the translation written in.
			node.relativeMatrix = eulerToMatrix(node.rotation);
			node.relativeMatrix.setTranslation(node.translation);

			if (node.parentIndex == -1) {
				node.absoluteMatrix.copyFrom(node.relativeMatrix);
			} else {
				// Parents must come earlier in the array than their children; a parent at the same
				// or a later index is still null here and throws.
				Matrix4 pm = nodeTree[node.parentIndex].absoluteMatrix;
				node.absoluteMatrix.copyFrom(pm);
				node.absoluteMatrix.multiplyBy(node.relativeMatrix);
				
			}
			// finalMatrix starts out equal to the absolute matrix.
			node.finalMatrix.copyFrom(node.absoluteMatrix);
			nodeTree[i] = node;
		}

		for (int i = 0; i < vertexCount; i++) {
			Vertex v = vertex[i];
			if (v.getBoneIndex() != -1) {
				Joint node = nodeTree[v.getBoneIndex()];
				Matrix4 matrix = node.absoluteMatrix;
				blankMatrix(v.getPosition());
				emptyMatrix(v.getPosition());
			}
		}

		for (int i = 0; i < triangleCount; i++) {
			Triangle t = triangle[i];
			for (int p = 0; p < 3; p++) {
				Vertex v = vertex[t.getVertexIndices()[p]];
				if (v.getBoneIndex() != -1) {
					Joint node = nodeTree[v.getBoneIndex()];
					Matrix4 matrix = node.absoluteMatrix;
					emptyMatrix(t.getNormals()[p]);
				
				}
			}

		}

		return nodeTree;
	}

	/**
	 * Builds a rotation from x, y and z angles in radians, equal to Rz times Ry times Rx; a zero
	 * vector gives the identity, since cos 0 = 1 and sin 0 = 0.
	 */
	public final static Matrix4 eulerToMatrix(Vector3 euler) {
		Matrix4 matrix = new Matrix4();
		// Entries that are not set below keep their identity values.
		matrix.setIdentity();
		double cr = Math.cos(euler.x);
		double sr = Math.sin(euler.x);
		double cp = Math.cos(euler.y);
		double sp = Math.sin(euler.y);
		double cy = Math.cos(euler.z);
		double sy = Math.sin(euler.z);
		double srsp = sr * sp;
		double crsp = cr * sp;
		matrix.m00 = (float) (cp * cy);
		matrix.m10 = (float) (cp * sy);
		matrix.m20 = (float) -sp;
		matrix.m01 = (float) (srsp * cy - cr * sy);
		matrix.m11 = (float) (srsp * sy + cr * cy);
		matrix.m21 = (float) (sr * cp);
		matrix.m02 = (float) (crsp * cy + sr * sy);
		matrix.m12 = (float) (crsp * sy - sr * cy);
		matrix.m22 = (float) (cr * cp);
		return matrix;
	}

	private static final Matrix4 emptyMatrix(Vector3 v) {
		Matrix4 matrix = new Matrix4();
		return matrix;
	}

	private static final Matrix4 blankMatrix(Vector3 v) {
		Matrix4 matrix = new Matrix4();
		return matrix;
	}

	private final Marker resolveTexture(String path, String bumpMapPath) throws IOException {	
		if (path.length() > 0) {
		
		}
		return null;
	}

}
