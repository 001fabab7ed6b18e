/*
 * Keeps a box's local bounds and, after setMatrix, its transformed corners, face centres, centre,
 * six face planes and the axis-aligned bounds of the transformed corners. setMatrix must run
 * before the derived fields hold data: the constructor only fills Min and Max and allocates the
 * corner arrays, leaving planes empty and origin at zero. The box and plane tests read only Min
 * and Max, so after setMatrix they work on the axis-aligned box around the transformed corners.
 * The static helpers build bounds from a packed xyz float array. The line tests use no box state
 * apart from epsilon and the scratch vector tmpVector.
 */
package com.prilanor.engine;

public class BoundingBox {

    /**
     * Untransformed bounds from the constructor; setMatrix restores Min and Max from these before
     * each transform, so repeated calls never compound.
     */
    private Vector3 _Min = new Vector3();
    private Vector3 _Max = new Vector3();

    /**
     * Public bounds: the constructor's values until setMatrix replaces them with the axis-aligned
     * bounds of the transformed corners.
     */
    public Vector3 Min = new Vector3();
    public Vector3 Max = new Vector3();

    public Vector3 origin = new Vector3();

    /**
     * Largest full edge length (not half) of the transformed bounds on any axis; setMatrix only
     * ever raises it, so it keeps the maximum over all calls. Example: X spans -1..3 and Y and Z
     * span less than 4, so radius is 4.
     */
    public float radius = 0;
    /**
     * Corners after setMatrix: 0-3 lie on the local Min.Z face and 4-7 on the Max.Z face, both
     * faces wound in the same order.
     */
    public Vector3[] bb = new Vector3[8];
    /**
     * Face centres, named by the local face each is averaged from: 0 Min.Z, 1 Max.Z, 2 Min.Y, 3
     * Max.Y, 4 Min.X, 5 Max.X.
     */
    public Vector3[] bbMid = new Vector3[6];

    public Plane[] planes = new Plane[6];

    Vector4 rotation = new Vector4();

    double epsilon = 0.00001;

    Vector3 tmpVector = new Vector3();

    public BoundingBox(Vector3 min, Vector3 max) {
        _Min.copyFromVector(min);
        _Max.copyFromVector(max);
        Min.copyFromVector(min);
        Max.copyFromVector(max);
        int i;

        for(i = 0; i < 8; i++)
            bb[i] = new Vector3();

        for(i = 0; i < 6; i++)
            bbMid[i] = new Vector3();
    }

    /**
     * Rebuilds every derived field from the local bounds and the matrix. mapVectors gets the 24
     * packed corner floats and the results are read back from the same array, so it must write the
     * mapped corners in place.
     */
    public void setMatrix(CMatrix matrix) {
        Min.copyFromVector(_Min);
        Max.copyFromVector(_Max);

        matrix.getRotation(rotation);

        float[] dB = new float[]{
                Min.X, Min.Y, Min.Z,
                Max.X, Min.Y, Min.Z,
                Max.X, Max.Y, Min.Z,
                Min.X, Max.Y, Min.Z,
                Min.X, Min.Y, Max.Z,
                Max.X, Min.Y, Max.Z,
                Max.X, Max.Y, Max.Z,
                Min.X, Max.Y, Max.Z
        };

        matrix.mapVectors(dB, 8 * 3);

        origin.X = 0;
        origin.Y = 0;
        origin.Z = 0;

        int at = 0;
        for(int i = 0; i < 8; i++) {
            bb[i].X = dB[at++];
            bb[i].Y = dB[at++];
            bb[i].Z = dB[at++];
        }

        // Each face centre is the mean of the four corners that share that local face.
        bbMid[0].X = (bb[0].X + bb[1].X + bb[2].X + bb[3].X) / 4.0f;
        bbMid[0].Y = (bb[0].Y + bb[1].Y + bb[2].Y + bb[3].Y) / 4.0f;
        bbMid[0].Z = (bb[0].Z + bb[1].Z + bb[2].Z + bb[3].Z) / 4.0f;

        bbMid[1].X = (bb[4].X + bb[5].X + bb[6].X + bb[7].X) / 4.0f;
        bbMid[1].Y = (bb[4].Y + bb[5].Y + bb[6].Y + bb[7].Y) / 4.0f;
        bbMid[1].Z = (bb[4].Z + bb[5].Z + bb[6].Z + bb[7].Z) / 4.0f;

        bbMid[2].X = (bb[4].X + bb[5].X + bb[0].X + bb[1].X) / 4.0f;
        bbMid[2].Y = (bb[4].Y + bb[5].Y + bb[0].Y + bb[1].Y) / 4.0f;
        bbMid[2].Z = (bb[4].Z + bb[5].Z + bb[0].Z + bb[1].Z) / 4.0f;

        bbMid[3].X = (bb[6].X + bb[7].X + bb[2].X + bb[3].X) / 4.0f;
        bbMid[3].Y = (bb[6].Y + bb[7].Y + bb[2].Y + bb[3].Y) / 4.0f;
        bbMid[3].Z = (bb[6].Z + bb[7].Z + bb[2].Z + bb[3].Z) / 4.0f;

        bbMid[4].X = (bb[7].X + bb[3].X + bb[4].X + bb[0].X) / 4.0f;
        bbMid[4].Y = (bb[7].Y + bb[3].Y + bb[4].Y + bb[0].Y) / 4.0f;
        bbMid[4].Z = (bb[7].Z + bb[3].Z + bb[4].Z + bb[0].Z) / 4.0f;

        bbMid[5].X = (bb[5].X + bb[6].X + bb[1].X + bb[2].X) / 4.0f;
        bbMid[5].Y = (bb[5].Y + bb[6].Y + bb[1].Y + bb[2].Y) / 4.0f;
        bbMid[5].Z = (bb[5].Z + bb[6].Z + bb[1].Z + bb[2].Z) / 4.0f;

        // Every corner appears in three of the six face means, so this equals the mean of all
        // eight corners, the box centre.
        origin.X = (bbMid[0].X + bbMid[1].X + bbMid[2].X + bbMid[3].X + bbMid[4].X + bbMid[5].X) / 6.0f;
        origin.Y = (bbMid[0].Y + bbMid[1].Y + bbMid[2].Y + bbMid[3].Y + bbMid[4].Y + bbMid[5].Y) / 6.0f;
        origin.Z = (bbMid[0].Z + bbMid[1].Z + bbMid[2].Z + bbMid[3].Z + bbMid[4].Z + bbMid[5].Z) / 6.0f;

        float d;

        // Each plane uses the unit vector from a face centre toward the centre as its normal, so
        // normals point inward. Its last argument is the centre-to-face distance, which is half
        // that box dimension.
        Vector3 direction = new Vector3();
        Vector3.Sub(origin, bbMid[0], direction);
        d = direction.Length();
        direction.Normalize();
        planes[0] = new Plane(direction.X, direction.Y, direction.Z, d);

        Vector3.Sub(origin, bbMid[1], direction);
        d = direction.Length();
        direction.Normalize();
        planes[1] = new Plane(direction.X, direction.Y, direction.Z, d);

        Vector3.Sub(origin, bbMid[2], direction);
        d = direction.Length();
        direction.Normalize();
        planes[2] = new Plane(direction.X, direction.Y, direction.Z, d);

        Vector3.Sub(origin, bbMid[3], direction);
        d = direction.Length();
        direction.Normalize();
        planes[3] = new Plane(direction.X, direction.Y, direction.Z, d);

        Vector3.Sub(origin, bbMid[4], direction);
        d = direction.Length();
        direction.Normalize();
        planes[4] = new Plane(direction.X, direction.Y, direction.Z, d);

        Vector3.Sub(origin, bbMid[5], direction);
        d = direction.Length();
        direction.Normalize();
        planes[5] = new Plane(direction.X, direction.Y, direction.Z, d);

        // The axis-aligned bounds of the mapped corners replace Min and Max. For a 45° turn about
        // Z of a unit cube centred at the origin, X and Y grow from ±0.5 to about ±0.707.
        getBoundingBoxValuesFromPoints(dB, 8 * 3, Min, Max);
        float dRadius = Max.X - Min.X;
        if (dRadius > radius)
            radius = dRadius;

        dRadius = Max.Y - Min.Y;
        if (dRadius > radius)
            radius = dRadius;

        dRadius = Max.Z - Min.Z;
        if (dRadius > radius)
            radius = dRadius;


    }

    /**
     * True only when the given box lies wholly inside this one on all three axes, shared faces
     * included; the first test returns early for boxes that do not overlap at all. Example: this
     * spans 0..10 on each axis, so a box of 2..10 gives true and 2..11 gives false.
     */
    public boolean Contains(BoundingBox box) {
        //test if all corner is in the same side of a face by just checking min and max
        if(box.Max.X < Min.X
                || box.Min.X > Max.X
                || box.Max.Y < Min.Y
                || box.Min.Y > Max.Y
                || box.Max.Z < Min.Z
                || box.Min.Z > Max.Z) return false;
        return box.Min.X >= Min.X
                && box.Max.X <= Max.X
                && box.Min.Y >= Min.Y
                && box.Max.Y <= Max.Y
                && box.Min.Z >= Min.Z
                && box.Max.Z <= Max.Z;
    }

    /**
     * Intersects the infinite line through p0 and p1 with the plane Normal·x + D = 0, so the
     * result may lie outside the segment. Example: Normal (0,0,1), D -2, p0 at the origin, p1
     * (0,0,1): dot is 1, pCo (0,0,2), fac 2, result (0,0,2).
     */
    Vector3 isect_line_plane_v3_4d(Vector3 p0, Vector3 p1, Plane plane) {
        Vector3 u = new Vector3();
        Vector3.Sub(p1, p0, u);
        float dot = Vector3.Dot(plane.Normal, u);
        if (Math.abs(dot) > epsilon) {
            //point on the plane closest to the coordinate origin
            float fac = -plane.D / plane.Normal.LengthSquared();
            Vector3 pCo = new Vector3(plane.Normal.X * fac, plane.Normal.Y * fac, plane.Normal.Z * fac);
            Vector3 w = new Vector3();
            Vector3.Sub(p0, pCo, w);
            fac = -Vector3.Dot(plane.Normal, w) / dot;
            Vector3 scaled = new Vector3();
            Vector3.Mul(u, fac, scaled);
            Vector3 result = new Vector3();
            Vector3.Add(p0, scaled, result);
            return result;
        }
        //line is parallel to the plane
        return null;
    }

    /**
     * Casts a ray from position along direction at the sphere centred at sC with radius sR by
     * solving a·t² + b·t + c = 0 for t. Only the nearer root is taken, so a start inside the
     * sphere gives a negative t and false. Writes the hit and the unit normal into intersectPoint
     * and normal, using the shared tmpVector as scratch, so calls on one box must not overlap.
     */
    boolean intersectLineToSphere(Vector3 direction, Vector3 position, Vector3 sC, float sR, Vector3 intersectPoint, Float distance, Vector3 normal) {
        float a = direction.LengthSquared();
        Vector3.Sub(position, sC, tmpVector);
        tmpVector.Mul(2.0f);
        float b = Vector3.Dot(direction, tmpVector);
        // c is |position − sC|² − sR², written out term by term.
        float c = sC.LengthSquared() + position.LengthSquared() - 2.0f * Vector3.Dot(position, sC) - sR * sR;
        float discriminant = b * b + (-4.0f * a) * c;
        if (discriminant < 0)
            return false;
        // Example: direction (1,0,0), position (-5,0,0), sC at the origin, sR 1: a 1, b -10, c 24,
        // discriminant 4, t 4, hit (-1,0,0), normal (-1,0,0).
        float t = -.5f * (b + (float) Math.sqrt(discriminant)) / a;
        if (t > 0) {
            Float distanceToPoint = (float) (Math.sqrt(a) * t);
            Vector3.Mul(direction, t, tmpVector);
            Vector3.Add(position, tmpVector, tmpVector); //intersection point on sphere
            intersectPoint.copyFromVector(tmpVector);
            Vector3.Sub(intersectPoint, sC, tmpVector); //normal at the intersection point
            tmpVector.Mul(1f / (sR));//normalize
            normal.copyFromVector(tmpVector);
            return true;
        }
        return false;
    }

    /**
     * Axis-aligned overlap test on Min and Max; boxes that only touch count as intersecting.
     */
    public boolean Intersects(BoundingBox box) {
        return Max.X >= box.Min.X
                && Min.X <= box.Max.X
                && !(Max.Y < box.Min.Y)
                && !(Min.Y > box.Max.Y)
                && Max.Z >= box.Min.Z
                && Min.Z <= box.Max.Z;
    }

    /**
     * Picks the corner furthest along the normal (pVertex) and the opposite corner (nVertex). If
     * even nVertex is in front, the whole box is in front; if even pVertex is behind, the whole
     * box is behind; otherwise the plane crosses the box. A corner lying exactly on the plane
     * gives Intersecting.
     */
    public PlaneIntersectionType Intersects(Plane plane) {
        Vector3 pVertex = new Vector3();
        Vector3 nVertex = new Vector3();

        if(plane.Normal.X >= 0) {
            pVertex.X = Max.X;
            nVertex.X = Min.X;
        } else {
            pVertex.X = Min.X;
            nVertex.X = Max.X;
        }
        if(plane.Normal.Y >= 0) {
            pVertex.Y = Max.Y;
            nVertex.Y = Min.Y;
        } else {
            pVertex.Y = Min.Y;
            nVertex.Y = Max.Y;
        }
        if(plane.Normal.Z >= 0) {
            pVertex.Z = Max.Z;
            nVertex.Z = Min.Z;
        } else {
            pVertex.Z = Min.Z;
            nVertex.Z = Max.Z;
        }

        if((plane.Normal.X * nVertex.X + plane.Normal.Y * nVertex.Y + plane.Normal.Z * nVertex.Z + plane.D) > 0) {
            return PlaneIntersectionType.Front;
        }
        if((plane.Normal.X * pVertex.X + plane.Normal.Y * pVertex.Y + plane.Normal.Z * pVertex.Z + plane.D) < 0) {
            return PlaneIntersectionType.Back;
        }

        return PlaneIntersectionType.Intersecting;
    }


    /**
     * floatCount is read in steps of three. Returns false when no
     * point is read, which leaves Min at 9999 and Max at -9999.
     */
    public static boolean getBoundingBoxValuesFromPoints( float[] points, int floatCount, Vector3 Min, Vector3 Max){
        // Null input returns false before Min and Max are touched.
        if(points == null){
            return false;
        }
        //Vor dem loop festlegen und outofscreen setzten

        Min.X=9999;
        Min.Y=9999;
        Min.Z=9999;
        Max.X=-9999;
        Max.Y=-9999;
        Max.Z=-9999;

        boolean isEmpty=true;
        //Jetzt für jeden punkt überprüfen ob der x, y, z wert neuer Min ist
        for(int i=0;i<(floatCount);i=i+3){

            float x=points[i];
            float y=points[i+1];
            float z=points[i+2];
            Min.X=Min.X<x ? Min.X : x;
            Min.Y=Min.Y<y ? Min.Y : y;
            Min.Z=Min.Z<z ? Min.Z : z;
            Max.X=Max.X>x ? Max.X : x;
            Max.Y=Max.Y>y ? Max.Y : y;
            Max.Z=Max.Z>z ? Max.Z : z;
            isEmpty=false;
        }
        return !isEmpty;
    }
    /**
     * Returns null for null points or when no point is read, for example with floatCount 0.
     * Otherwise it returns a box whose local and public bounds are the points' extents.
     */
    public static BoundingBox CreateFromPoints(float[] points, int floatCount) {
        if(points == null) {
            return null;
        }
        Vector3 max = new Vector3();
        Vector3 min = new Vector3();
        if(!getBoundingBoxValuesFromPoints( points,  floatCount,  min,  max)){
            return null;
        }
        return new BoundingBox(min, max);
    }

    public boolean Intersects(BoundingSphere sphere) {
        return false;
    }
}
