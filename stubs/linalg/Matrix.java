// Stand-in for the small linear-algebra library the recognizer was written against; the
// algebra itself is handed to JAMA.
package linalg;

public final class Matrix {
    public final double[][] data;

    public Matrix(double[][] data) {
        this.data = data;
    }

    private Matrix(Jama.Matrix m) {
        this(m.getArray());
    }

    private Jama.Matrix jama() {
        return new Jama.Matrix(data);
    }

    public Matrix times(Matrix other) {
        return new Matrix(jama().times(other.jama()));
    }

    /** The exact solution for a square matrix, the least-squares one for a tall matrix. */
    public Matrix solve(Matrix rhs) {
        return new Matrix(jama().solve(rhs.jama()));
    }

    public Matrix minus(Matrix other) {
        return new Matrix(jama().minus(other.jama()));
    }

    /** The 2-norm: the largest singular value. */
    public double norm() {
        return jama().norm2();
    }
}
